// Stand-in for the JPush client SDK: no push connection is made; whether push is stopped and the
// alias and tags the app sets are kept in the app's SharedPreferences ("jpush") and logged.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        Log.i(TAG, "init, stopped=" + prefs(context).getBoolean("stopped", false));
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
        Log.i(TAG, "push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
        Log.i(TAG, "push resumed");
    }

    /** An empty alias or empty tag set clears it; null leaves it as it is. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<String>(tags));
        }
        editor.commit();
        Log.i(TAG, "alias=" + alias + " tags=" + tags);
    }
}
