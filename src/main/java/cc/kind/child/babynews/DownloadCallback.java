/*
 * Relays download events from the afinal HTTP callback into the progress dialog owned by
 * VersionUtils, which it reaches through the connection. Starting shows the dialog and loading
 * updates its percentage. Success and failure both dismiss it, which also unbinds the download
 * service.
 */
package cc.kind.child.babynews;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

class DownloadCallback extends AjaxCallBack {
	final DownloadServiceConnection connection;

	/**
	 * Whether the user may cancel the progress dialog; it is handed to showProgressDialog when the
	 * download starts.
	 */
	private final boolean cancelable;

	DownloadCallback(DownloadServiceConnection connection, boolean cancelable) {
		this.connection = connection;
		this.cancelable = cancelable;
	}

	@Override
	public void onSuccess(Object object) {
		onFileDownloaded((File) object);
	}

	@Override
	public void onStart() {
		connection.versionUtils.showProgressDialog(cancelable);
	}

	/**
	 * 按已下载比例更新进度条
	 * 
	 * @param count
	 *            the count
	 * @param current
	 *            the current
	 */
	@Override
	public void onLoading(long count, long current) {
		// A zero total is skipped, which avoids dividing by zero; progress is only set while the
		// dialog exists and is visible.
		if (count != 0
				&& connection.versionUtils.progressDialog != null
				&& connection.versionUtils.progressDialog
						.isShowing()) {
			// Locale.US keeps a dot as the decimal separator so that parseDouble accepts the text,
			// e.g. 1234 of 5000 formats as "0.247" and becomes progress 24.
			DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
			double d = Double.parseDouble(df.format((double) current
					/ count));
			int i = (int) (d * 100);
			connection.versionUtils.progressDialog.setProgress(i);
		}
	}

	/**
	 * The onFileDownloaded.
	 * 
	 * @param file
	 *            the downloaded file
	 */
	public void onFileDownloaded(File file) {
		connection.versionUtils.dismissProgressDialog();
	}

	@Override
	public void onFailure(Throwable error, int errorCode, String message) {
		connection.versionUtils.dismissProgressDialog();
	}
}
