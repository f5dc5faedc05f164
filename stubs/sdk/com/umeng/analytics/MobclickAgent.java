// Stand-in for the Umeng analytics and online-config SDK: events and page views go to the log,
// nothing is sent, and no online parameter is configured (getConfigParams answers "").
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void updateOnlineConfig(Context context) {
        if (debugMode) {
            Log.d(TAG, "online config: none configured");
        }
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getName());
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }
}
