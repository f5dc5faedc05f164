/*
 * Runnable that makes SendCommentActivity's emoji keyboard visible when run, so the change can be
 * posted to happen later rather than at once.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class ShowCommentViewRunnable implements Runnable {

    ShowCommentViewRunnable(SendCommentActivity activity) {
        this.activity = activity;
    }

    private final SendCommentActivity activity;

    @Override
    public void run() {
        activity.emojiKeyboard.setVisibility(View.VISIBLE);
    }
}
