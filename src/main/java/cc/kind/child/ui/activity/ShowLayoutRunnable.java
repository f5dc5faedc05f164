package cc.kind.child.ui.activity;

import android.view.View;

/**
 * Makes the activity's layoutDone view visible when run.
 */
class ShowLayoutRunnable implements Runnable {
    final SendBabyNewsActivity activity;

    ShowLayoutRunnable(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.layoutDone.setVisibility(View.VISIBLE);
    }
}
