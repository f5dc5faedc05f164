/*
 * Runs the app's one-time SDK and database setup off the main thread: initInBackground starts a
 * thread with InitTask, which calls initSdks. That method is synchronized and guarded by the
 * initialized flag, so calls after a completed run do nothing, and the flag is set only after
 * every step has returned.
 */
package cc.kind.child.application;

import android.app.Application;
import android.content.Context;

import cc.kind.child.babynews.JPushUtil;
import cc.kind.child.manager.AppComponents;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.DbManager;
import cc.kind.child.config.AppModuleImpl;

import cc.kind.child.util.LogUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

public class AppInitializer {

	private static final int RETRY_DELAY_MS = 10;
	private static boolean initialized;

	public static void initInBackground(Application application) {
		new Thread(new InitTask(application)).start();
	}

	static synchronized void initSdks(Application application) {
		if (!initialized) {
			// Polls every RETRY_DELAY_MS (10 ms) until the context is non-null; an interrupt is
			// only printed and the loop keeps waiting.
			Context context = application.getApplicationContext();
			// wait until the application context is available
			while (context == null) {
				try {
					Thread.sleep(RETRY_DELAY_MS);
				} catch (InterruptedException e) { e.printStackTrace(); }
				context = application.getApplicationContext();
			}

			// The component must be initialized before getComponent, and its context set before
			// the image loader and database use it.
			ComponentHolder.initialize(AppModuleImpl.class);
			AppComponents component = ComponentHolder.getComponent();

			component.setContext(context);
			component.getImageOptions().initImageLoader(context);
			DbManager dbManager = component.getDbManager();
			// The database is opened, then the file downloads left in progress and the unfinished video
			// downloads are deleted, in this order.
			dbManager.openDatabase();
			dbManager.deleteInProgressFileDownloads();
			dbManager.deleteUnfinishedVideoDownloads();
			JPushUtil.initPush(context);
			MobclickAgent.setDebugMode(LogUtils.DEBUG);
			Log.LOG = LogUtils.DEBUG;
			initialized = true;
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
