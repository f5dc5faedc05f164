/*
 * Closes the media delete dialog without deleting anything, skipping the dismiss once the activity
 * is finishing and printing any exception it throws.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class DismissDeleteDialogClickListener implements View.OnClickListener {

	final HomeworkDetailActivity3 activity;
	
	DismissDeleteDialogClickListener(HomeworkDetailActivity3 activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(!activity.isFinishing()){
			try {
				activity.mediaDeleteDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
