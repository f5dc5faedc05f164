// Stand-in for the Baidu location SDK's result: latitude d(), longitude e(), address s().
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String address;

    BDLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double d() {
        return latitude;
    }

    public double e() {
        return longitude;
    }

    public String s() {
        return address;
    }
}
