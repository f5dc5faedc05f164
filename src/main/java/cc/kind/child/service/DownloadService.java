/*
 * Downloads one APK per start request and installs it when done. onStartCommand looks for a cached
 * file named by the MD5 of the url, and asks the database for that url's status. It then either
 * starts a FinalHttp download, does nothing while one is running, or sends an install message at
 * once. FileDownloadCallback records the outcome, forwards every event to an optional callback set
 * through the binder, and sends an install or failure message. DownloadHandler then installs the
 * file and stops the service.
 */
package cc.kind.child.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载service
 */
public class DownloadService extends Service {

	private static final String TAG = "<DownloadService>";

	private static final int MSG_INSTALL = 1;
	private static final int MSG_FAILURE = 2;

	private String url;

	/**
	 * Read by DownloadHandler when it stops the service; a positive value stops it with that id,
	 * otherwise it stops outright.
	 */
	int startId;
	/**
	 * Optional client callback, set through CallbackBinder and cleared on unbind;
	 * FileDownloadCallback checks it for null before each use.
	 */
	AjaxCallBack<File> callback;

	private Handler handler = new DownloadHandler(DownloadService.this);

	@Override
	public IBinder onBind(Intent intent) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onBind=====>");
		}
		return new CallbackBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onUnbind=====>");
		}
		callback = null;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		startId = -1;
		url = null;
		// Drops pending install or failure messages and nulls the handler, so messages sent after
		// this point are never delivered.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onDestroy=====>");
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null == intent) {
			// A sticky restart with no intent keeps the service alive only while a url from an
			// earlier request is still held.
			if (!StringUtils.isEmpty(url)) {
				return START_STICKY;
			}
			stopSelf(startId);
			return START_STICKY;
		}
		url = intent.getStringExtra("url");

		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "download url=====>" + url);
		}

		if (!StringUtils.isEmpty(url)) {

			File apkFile = new File(SDcardUtils.getApkCachePath(getApplicationContext()), MD5Utils
					.md5(url)
					+ ".apk");

			if (null != apkFile && apkFile.exists()) {
				// The database status decides what to do with a file that already exists: 0
				// downloads again, 1 means a download is still running, 2 installs the cached
				// file.
				switch (ComponentHolder.getComponent().getDbManager().getFileDownloadStatus(url)) {
				case 0:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "file not exists=====>");
					}
					startDownload(url);
					break;
				case 1:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "file is downloading=====>");
					}
					break;
				case 2:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "file exists=====>");
					}
					sendInstallMessage(apkFile);
					break;
				default:
					break;
				}
			} else {
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "file not exists=====>");
				}
				// With no cached file the download starts regardless of the database status.
				startDownload(url);
			}
		} else {
			stopSelf(startId);
		}
		return START_STICKY;
	}

	void sendInstallMessage(File apkFile) { // 安装
		Message message = new Message();
		message.what = MSG_INSTALL;
		message.obj = apkFile;
		handler.sendMessage(message);
	}

	final void sendFailureMessage() {
		Message message = new Message();
		message.what = MSG_FAILURE;
		handler.sendMessage(message);
	}

	private void startDownload(String url) {
		FinalHttp http = new FinalHttp();
		// The target path matches the one checked in onStartCommand, so a finished file is found
		// there on the next request.
		http.download(url, SDcardUtils.getApkCachePath(getApplicationContext()) + File.separator
				+ MD5Utils.md5(url) + ".apk", false, new FileDownloadCallback(DownloadService.this,
				url));
	}

	public class CallbackBinder extends Binder {

		/**
		 * 设置回调
		 */
		public void setCallback(AjaxCallBack<File> callback) {
			DownloadService.this.callback = callback;
		}

	}

}
