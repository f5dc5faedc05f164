/*
 * Wraps a single long endtime value, which stays 0 until set.
 */
package cc.kind.child.bean;

public class MonitorPlayTime {
    private long endtime;

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
