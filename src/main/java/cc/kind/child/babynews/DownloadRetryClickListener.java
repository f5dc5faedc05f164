/*
 * Confirm action of VideoPlayer's network dialog. It dismisses that dialog while the activity is
 * alive, then opens the download choice sheet for the saved url and row views. A failed dismiss is
 * printed and still reaches the sheet.
 */
package cc.kind.child.babynews;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadRetryClickListener implements android.view.View.OnClickListener {

	private final TextView statusView;
	private final ProgressBar progressBar;
	private final String videoUrl;
	final VideoPlayer player;

	DownloadRetryClickListener(VideoPlayer videoplayer, String s, ProgressBar progressbar, TextView textview) {
		player = videoplayer;
		videoUrl = s;
		progressBar = progressbar;
		statusView = textview;
	}

	public void onClick(View view) {
		if (!player.activity.isFinishing()) {
			try {
				player.networkDialog.dismiss();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		player.showDownloadChoice(videoUrl, progressBar, statusView);
	}
}
