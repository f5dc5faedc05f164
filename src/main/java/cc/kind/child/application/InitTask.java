/*
 * Runnable that hands the application to AppInitializer.initSdks on the thread that runs it.
 */
package cc.kind.child.application;

import android.app.Application;

class InitTask implements Runnable {

	private final Application application;

	InitTask(Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		AppInitializer.initSdks(application);
	}
}
