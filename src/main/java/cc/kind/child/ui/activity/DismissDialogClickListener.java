/*
 * Dismisses the activity's deleteCommentDialog on click unless the activity is finishing;
 * exceptions from dismiss are printed, not rethrown.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final HomeworkDetailActivity activity;

	DismissDialogClickListener(HomeworkDetailActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			try {
				activity.deleteCommentDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
