/*
 * Adapts FinalHttp download events for DownloadService. Each event is forwarded to the service's
 * optional client callback and recorded in the database. onStart inserts the url with status 1,
 * success updates it to status 2 with the file length, and failure deletes the row. Success and
 * failure both post a handler message, and the handler stops the service either way.
 */
package cc.kind.child.service;

import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class FileDownloadCallback extends AjaxCallBack {
	final DownloadService service;
	private String url;

	FileDownloadCallback(DownloadService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void onSuccess(Object t) {
		// The raw AjaxCallBack passes the result as Object; it is the downloaded File.
		handleDownloadedFile((File) t);
	}

	public void handleDownloadedFile(File t) {
		super.onSuccess(t);
		if (LogUtils.DEBUG) {
			LogUtils.d("<DownloadService>", "Download the file successfully=====>" + url + "---" + t.length());
		}
		if (null != service.callback) {
			service.callback.onSuccess(t);
		}
		if (null != t && t.exists()) {
			// Status 2 is the value DownloadService reads as "file exists", so the next request
			// for this url installs without downloading.
			ComponentHolder.getComponent().getDbManager().updateFileDownload(url, t.length(), 2);
		} else {
			ComponentHolder.getComponent().getDbManager().deleteFileDownload(url);
		}
		// The install message is sent even when the file is missing; DownloadHandler then skips
		// installing and only stops the service.
		service.sendInstallMessage(t);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if (LogUtils.DEBUG) {
			LogUtils.w("<DownloadService>", "Failed to download file=====>" + strMsg);
		}
		if (null != service.callback) {
			service.callback.onFailure(t, errorNo, strMsg);
		}
		// Deleting the row sends the next request for this url back to a fresh download.
		ComponentHolder.getComponent().getDbManager().deleteFileDownload(url);
		ToastUtils.showLongToast(R.string.c_msg_38);
		service.sendFailureMessage();
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		if (null != service.callback) {
			service.callback.onLoading(count, current);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (null != service.callback) {
			service.callback.onStart();
		}
		ComponentHolder.getComponent().getDbManager()
				.insertFileDownload(url, 0.0, 1);
	}
}
