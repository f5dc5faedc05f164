/*
 * Reads the view's mediaController and errorListener at the moment of the error; either may be
 * null.
 */
package cc.kind.child.view;

import android.media.MediaPlayer;

/**
 * CYVideoView's own error handling: hides the controller and hands the error to the listener set
 * on the view; the error counts as handled.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final CYVideoView view;

    VideoErrorListener(CYVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.errorListener != null) {
            view.errorListener.onError(mp, what, extra);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }
}
