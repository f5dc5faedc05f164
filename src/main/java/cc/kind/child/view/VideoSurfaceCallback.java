/*
 * Ties the player's life to the surface: a new surface is stored on the view and openVideo is
 * called; a destroyed one clears the holder, hides the controller and frees the player.
 */
package cc.kind.child.view;

import android.view.SurfaceHolder;

/**
 * CYVideoView's surface: once it exists the video opens; when it goes the player is released.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final CYVideoView view;

    VideoSurfaceCallback(CYVideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.surfaceHolder = holder;
        view.openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        view.surfaceHolder = null;
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.mediaPlayer != null) {
            // The field is set to null after release, so the null checks in this code see no
            // player afterwards.
            view.mediaPlayer.reset();
            view.mediaPlayer.release();
            view.mediaPlayer = null;
        }
    }
}
