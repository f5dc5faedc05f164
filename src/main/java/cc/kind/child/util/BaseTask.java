/*
 * Base for app tasks whose start() runs them on AsyncTask's shared thread pool on API 11 and
 * later, and with execute() before that.
 */
package cc.kind.child.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	public static final int sdkVersion = Build.VERSION.SDK_INT;// 获取系统版本号

	@SuppressLint("NewApi")
	public void start(Params... params) {
		if (sdkVersion >= 11) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}
}
