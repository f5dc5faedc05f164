/*
 * When playback ends without a recorded error, shows and focuses the play button so the video can
 * be started again.
 */
package cc.kind.child.ui.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPlayerActivityNew activity;

    VideoCompletionListener(VideoPlayerActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // VideoPreparedListener clears playbackError; while it is set, the button is left as it
        // is.
        if (!activity.playbackError) {
            activity.playButton.setVisibility(View.VISIBLE);
            activity.playButton.requestFocus();
        }
    }

}
