/*
 * Updates the views bound in BindDownloadVideoService on the main thread for the codes
 * DownloadListener posts. Code 2 shows a progress bar at zero, 3 shows the finished text and 4
 * shows the failure text. A change is made only when both the bar and the status view for the url
 * exist and are tagged with that url. A view reused for another url is left alone.
 */
package cc.kind.child.service;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;

class ProgressHandler extends Handler {
	final BindDownloadVideoService service;
	ProgressHandler(BindDownloadVideoService service) {
		this.service = service;
	}
	private void showDownloadStarted(Message message) {
		String url = (String) message.obj;
		ProgressBar progressBar = service.progressBars
				.get(url);
		TextView statusView = service.statusViews
				.get(url);
		if (null != progressBar && url.equals(progressBar.getTag())
				&& null != statusView && url.equals(statusView.getTag())) {
			statusView.setVisibility(TextView.INVISIBLE);
			progressBar.setVisibility(ProgressBar.VISIBLE);
			progressBar.setProgress(0);
		}
	}
	private void showDownloadFinished(Message message) {
		String url = (String) message.obj;
		ProgressBar progressBar = service.progressBars
				.get(url);
		TextView statusView = service.statusViews
				.get(url);

		if (null != progressBar && url.equals(progressBar.getTag())
				&& null != statusView && url.equals(statusView.getTag())) {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			statusView.setText(R.string.c_baby_ui_5);
			statusView.setBackgroundResource(R.color.s1_progress_start);
			statusView.setVisibility(TextView.VISIBLE);
		}
	}
	private void showDownloadFailed(Message message) {
		String url = (String) message.obj;

		ProgressBar progressBar = service.progressBars
				.get(url);
		TextView statusView = service.statusViews
				.get(url);

		if (null != progressBar && url.equals(progressBar.getTag())
				&& null != statusView && url.equals(statusView.getTag())) {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			statusView.setText(R.string.c_baby_msg_4);
			statusView.setBackgroundResource(R.color.s1_progress_bkg);
			statusView.setVisibility(TextView.VISIBLE);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			showDownloadStarted(msg);
			break;
		case 3:
			showDownloadFinished(msg);
			break;
		case 4:
			showDownloadFailed(msg);
			break;
		// Codes other than 2, 3 and 4 are ignored.
		default:
			break;
		}
	}
}
