/*
 * Application entry point: onCreate starts the background SDK setup and, only below Jelly Bean
 * (API 16), also posts MainThreadInitTask to the main looper, so that task runs after onCreate
 * returns.
 */
package cc.kind.child.application;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cc.kind.child.callback.FinishCallback;

public class CYApplication extends Application {

    public static FinishCallback appConfig;
    public static String appName;

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.initInBackground(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);
			handler.post(new MainThreadInitTask(this));
		}
	}
}
