/*
 * Static helpers that read the display metrics and the status-bar dimension from resources and
 * build the device, OS and app-version strings; every call reads fresh values, and nothing is
 * cached.
 */
package cc.kind.child.babynews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen sizes, and the device and version strings sent to the server.
 */
public class DisplayUtils {

	/** Density-independent pixels to pixels, rounded. */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive results: 7dp at density 1.5 gives 10.5 +
		// 0.5 = 11.0, so 11 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}

	public static int getStatusBarHeight(Activity activity) {
		// Looks up the system's status_bar_height dimension by name; getIdentifier returns 0 when
		// it is not found, which the next line turns into a height of 0.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The phone's maker and model, e.g. "Google Pixel 7". */
	public static String getDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The model and the Android release, e.g. "Google Pixel 7 Android 14". */
	public static String getDeviceInfo() {
		return getDevice() + " Android " + Build.VERSION.RELEASE;
	}

	/** The app's version name, or "" when it cannot be read. */
	public static String getVersionInfo(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null in the package info; it becomes "", so getClient then yields
			// "android_".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The client that logs in: this Android app and its version, e.g. "android_1.0". */
	public static String getClient(Context context) {
		return "android_" + getVersionInfo(context);
	}
}
