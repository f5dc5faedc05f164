/*
 * Once the player is prepared, clears the playback error flag, hides the progress bar and play
 * button, then focuses and starts the video view. The stored videoUrl is used only in the log
 * line.
 */
package cc.kind.child.ui.activity;

import android.media.MediaPlayer;
import android.view.View;

import cc.kind.child.util.LogUtils;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerActivityNew activity;

    private final String videoUrl;

    VideoPreparedListener(VideoPlayerActivityNew activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        // Clearing the flag here lets VideoCompletionListener show the play button again when this
        // playback ends.
        activity.playbackError = false;
        // 开始展示视频
        LogUtils.d(activity.TAG, "开始播放视频----->" + videoUrl);
        activity.progressBar.setVisibility(View.GONE);
        activity.playButton.setVisibility(View.GONE);
        activity.videoView.requestFocus();
        activity.videoView.start();
    }

}
