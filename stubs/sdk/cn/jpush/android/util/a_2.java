// Stand-in for a JPush internal helper: c(context, permission) tells whether the app holds it.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a_2 {

    public static boolean c(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
