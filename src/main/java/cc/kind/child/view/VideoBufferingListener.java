/*
 * Copies each buffering update's percent straight into the view's bufferedPercent, overwriting the
 * previous value; nothing else happens here.
 */
package cc.kind.child.view;

import android.media.MediaPlayer;

/**
 * Keeps CYVideoView's buffered percentage.
 */
class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final CYVideoView view;

    VideoBufferingListener(CYVideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        view.bufferedPercent = percent;
    }
}
