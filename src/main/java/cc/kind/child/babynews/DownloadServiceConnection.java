/*
 * Service connection made for one download. Once the bound service answers with its callback
 * binder, it also starts the service with the url extra and installs a DownloadCallback that
 * drives the VersionUtils progress dialog.
 */
package cc.kind.child.babynews;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.kind.child.service.DownloadService;
import cc.kind.child.util.LogUtils;

class DownloadServiceConnection implements ServiceConnection{
	final VersionUtils versionUtils;
	private final String url;
	private final boolean cancelable;
	
	DownloadServiceConnection(VersionUtils versionUtils, String url,
			boolean cancelable) {
		this.versionUtils = versionUtils;
		this.url = url;
		this.cancelable = cancelable;
	}



	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (LogUtils.DEBUG) {
			LogUtils.d("<VersionUtils>", "onServiceDisconnected=====>" + name);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (LogUtils.DEBUG) {
			LogUtils.d("<VersionUtils>", "onServiceConnected=====>" + service);
		}

		// Any other binder is ignored, so the service is not started and no callback is set.
		if (service != null && service instanceof DownloadService.CallbackBinder) {
			Intent serviceIntent = new Intent(versionUtils.activity, DownloadService.class);
			serviceIntent.putExtra("url", url);
			// Starting the service, and not only binding it, lets the service keep running after
			// dismissProgressDialog unbinds.
			versionUtils.context.startService(serviceIntent);

			((DownloadService.CallbackBinder) service).setCallback(new DownloadCallback(this, cancelable));
		}
	}	
}
