/*
 * Starts a cache clear when tapped. It closes the More screen's dialog, cancels any pending
 * version task, then runs a new CallbackTask with a ClearCacheCallback.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.babynews.CallbackTask;

class ClearCacheClickListener implements android.view.View.OnClickListener {
    private CallbackTask<Void, Void, Void> cacheTask;

    final MoreActivity activity;

    ClearCacheClickListener(MoreActivity activity) {
        this.activity = activity;

    }


    public void onClick(View view) {
        if (!activity.isFinishing()) {
            try {
                // The dismiss is skipped while the activity is finishing; any exception it throws
                // is printed and ignored.
                activity.dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        activity.cancelPendingVersionTask();
        cacheTask = new CallbackTask<Void, Void, Void>();
        cacheTask.setCallback(new ClearCacheCallback(this));
        cacheTask.start2(new Void[0]);
    }
}
