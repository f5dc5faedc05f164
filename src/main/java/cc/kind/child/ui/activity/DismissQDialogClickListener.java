/*
 * Reads statusDialog from the activity at click time, so it closes whichever dialog that field
 * holds then; exceptions from dismiss are printed, not thrown.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/**
 * Closes the permission dialog of HomeworkDetailActivityNew unless the activity is finishing.
 */
class DismissQDialogClickListener implements View.OnClickListener {

	final HomeworkDetailActivityNew activity;

	DismissQDialogClickListener(HomeworkDetailActivityNew activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.isFinishing()){
			try {
				activity.statusDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
