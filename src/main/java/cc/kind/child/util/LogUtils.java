/*
 * Wraps Android's Log so debug and warning output appears only when the build flag is on.
 */
package cc.kind.child.util;

import android.util.Log;

import cc.kind.child.BuildFlags;

/**
 * Debug logging, on only in debug builds.
 */
public class LogUtils {
	/**
	 * Read once when the class loads; every method checks it before writing to the log.
	 */
	public static final boolean DEBUG = BuildFlags.debug;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}
}
