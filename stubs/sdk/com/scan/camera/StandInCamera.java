// Stand-in for the phone's camera and the QR decoder behind the scan screen: there is no camera here, so a scan
// "sees" the code text it is given in the system property kind.scan (none: nothing is seen).
package com.scan.camera;

public class StandInCamera {

    public static String decode() {
        return System.getProperty("kind.scan");
    }
}
