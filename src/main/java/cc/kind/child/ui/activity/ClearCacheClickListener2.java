/*
 * Click handler that closes the confirm dialog, releases the activity's version task, and starts a
 * CallbackTask whose ClearCacheCallback2 clears the cache.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.babynews.CallbackTask;

class ClearCacheClickListener2 implements View.OnClickListener {

    final UniversalActivity activity;

    private CallbackTask<Void, Void, Void> task;

    ClearCacheClickListener2(UniversalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissal is skipped while the activity is finishing, and any dismissal error is only
        // logged.
        if (!activity.isFinishing()) {
            try {
                activity.confirmDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activity.releaseVersionTask();
        // Each click creates a new task, and the field keeps only the latest one.
        task = new CallbackTask<>();
        task.setCallback(new ClearCacheCallback2(this));
        task.start2(new Void[0]);
    }

}
