// Stand-in for the Alipay payment SDK: no payment page opens and no money moves. pay() always
// answers "not paid" (resultStatus 6001, the user left the payment); only a test may call
// setPaidForTest(true) to have it answer paid (resultStatus 9000).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AliPay {

    public static final String STATUS_PAID = "9000";
    public static final String STATUS_NOT_PAID = "6001";

    private static volatile boolean paidForTest;

    public AliPay(Activity activity, Handler handler) {
    }

    /** Answers "resultStatus={..};memo={..};result={..}" for the signed order string. */
    public String pay(String orderInfo) {
        Log.i("AliPay", "pay " + orderInfo);
        if (paidForTest) {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={not paid};result={}";
    }

    /** For tests only: the app never calls this. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
