/*
 * Describes one request by an int code, an optional long time, a map of string parameters and a
 * free-form tag object.
 */
package cc.kind.child.bean;

import java.util.Map;

public class RequestType {
    private int requestCode;
    private long requestTime;
    /**
     * Stored by reference, so changes to the map after setNetParamsMap are visible through
     * getNetParamsMap.
     */
    private Map<String, String> netParamsMap;
    /**
     * 该请求使用的额外标签
     */
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Leaves requestCode and requestTime at 0 and the map and tag null.
     */
    public RequestType() {

    }

    public RequestType(int requestCode) {
        super();
        this.requestCode = requestCode;
    }

    /**
     * Sets both code and time; the one-argument constructor leaves the time at 0.
     */
    public RequestType(int requestCode, long requestTime) {
        super();
        this.requestCode = requestCode;
        this.requestTime = requestTime;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public Map<String, String> getNetParamsMap() {
        return netParamsMap;
    }

    public void setNetParamsMap(Map<String, String> netParamsMap) {
        this.netParamsMap = netParamsMap;
    }
}
