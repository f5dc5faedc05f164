/*
 * Brings the view up to date once the player is prepared: the listener set on the view is told
 * first, then the controller is enabled, the surface is sized to the video, and a seek or start
 * asked for before preparation is carried out and cleared.
 */
package cc.kind.child.view;

import android.media.MediaPlayer;

/**
 * CYVideoView's own prepared handling: marks the player prepared, takes the video size, runs a
 * pending seek and start, then tells the listener set on the view.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final CYVideoView view;

    VideoPreparedListener(CYVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.prepared = true;
        if (view.preparedListener != null) {
            view.preparedListener.onPrepared(mp);
        }
        if (view.mediaController != null) {
            view.mediaController.setEnabled(true);
        }
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        // A zero dimension means the size is not known yet, so the holder keeps its size.
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
        }
        // Zero means no pending seek, so a pending seek to position 0 is never distinguished from
        // none.
        if (view.seekWhenPrepared != 0) {
            mp.seekTo(view.seekWhenPrepared);
            view.seekWhenPrepared = 0;
        }
        if (view.startWhenPrepared) {
            mp.start();
            view.startWhenPrepared = false;
        }
    }
}
