/*
 * Makes the fragment's emoji keyboard visible when run, so the change can be posted to run later
 * instead of at once.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

class ShowInputRunnable implements Runnable {
    final BabyDayCommentFragmentNew fragment;

    ShowInputRunnable(BabyDayCommentFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.emojiKeyboard.setVisibility(View.VISIBLE);
    }
}
