/*
 * Keeps the view it serves and reads its mediaController and completionListener at each call, so
 * listeners set later are still used.
 */
package cc.kind.child.view;

import android.media.MediaPlayer;

/**
 * CYVideoView's own completion handling: hides the controller, then tells the listener set on the
 * view.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final CYVideoView view;

    VideoCompletionListener(CYVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Either may be null; each is checked on its own.
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.completionListener != null) {
            view.completionListener.onCompletion(mp);
        }
    }
}
