/*
 * Handles the end of an APK download on the main thread: a message with what 1 and an existing
 * File installs that file, and any message at all then stops the DownloadService, with its startId
 * when that is positive.
 */
package cc.kind.child.service;

import android.os.Handler;
import android.os.Message;

import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;

import java.io.File;

class DownloadHandler extends Handler {
	final DownloadService service;
	DownloadHandler(DownloadService service) {
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		if (null != msg && msg.what == 1 && null != msg.obj
				&& msg.obj instanceof File) {
			File apkFile = (File) msg.obj;
			if (null != apkFile && apkFile.exists()) {
				if (LogUtils.DEBUG) {
					LogUtils.d("<DownloadService>", "apkFile=====>"
							+ apkFile.getAbsolutePath());
				}
				IntentUtils.installApk(service.getApplicationContext(), apkFile);
			}
		}
		// This runs for every message, including the failure message that carries no file, so each
		// finished download ends the service.
		if (service.startId > 0) {
			service.stopSelf(service.startId);
		} else {
			service.stopSelf();
		}
	}
}
