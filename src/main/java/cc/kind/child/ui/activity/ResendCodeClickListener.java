/*
 * Dismisses SecurityActivity's dialog unless the activity is finishing, logging any dismiss
 * failure, then starts a new ClearCacheTask from the activity; the task starts even if the dismiss
 * failed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/**
 * Confirm button of the clear-cache dialog: closes it and clears the cache, which logs out.
 */
class ResendCodeClickListener implements View.OnClickListener {
	final SecurityActivity activity;

	ResendCodeClickListener(SecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			try {
				activity.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.new ClearCacheTask().execute();
	}
}
