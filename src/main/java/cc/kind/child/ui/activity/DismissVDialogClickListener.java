/*
 * Reads commentDialog only at click time and skips it for a finishing activity; a failing dismiss
 * prints its stack trace instead of crashing.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/**
 * Closes the comment delete dialog of HomeworkDetailActivityNew unless the activity is finishing.
 */
class DismissVDialogClickListener implements View.OnClickListener {

	final HomeworkDetailActivityNew activity;

	DismissVDialogClickListener(HomeworkDetailActivityNew activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.isFinishing()){
			try {
				activity.commentDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
