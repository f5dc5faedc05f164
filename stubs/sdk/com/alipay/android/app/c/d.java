// Stand-in for the Alipay SDK's internal logger: writes to the Android log.
package com.alipay.android.app.c;

import android.util.Log;

public final class d {

    private static final String TAG = "msp";

    public static void a(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
