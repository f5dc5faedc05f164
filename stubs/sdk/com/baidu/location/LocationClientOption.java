// Stand-in for the Baidu location SDK's request options. The stand-in reports the device's own
// coordinates once per start, so only the GPS switch a(boolean) changes what it does.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;

    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinate type; the device's coordinates are reported as they are. */
    public void a(String coordinateType) {
    }

    /** Scan interval; each start reports once. */
    public void a(int scanSpanMillis) {
    }

    public void a(boolean openGps) {
        this.openGps = openGps;
    }
}
