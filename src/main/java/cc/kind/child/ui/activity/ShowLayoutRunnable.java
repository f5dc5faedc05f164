/*
 * Runnable that makes SendBabyNewsActivity's emoji keyboard visible when run, so the change can be
 * posted to happen later.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class ShowLayoutRunnable implements Runnable {
    final SendBabyNewsActivity activity;

    ShowLayoutRunnable(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.emojiKeyboard.setVisibility(View.VISIBLE);
    }
}
