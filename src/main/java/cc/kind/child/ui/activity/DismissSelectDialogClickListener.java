/*
 * Closes the permission dialog with no other action, skipping it when the activity is finishing
 * and printing any exception from dismiss.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class DismissSelectDialogClickListener implements View.OnClickListener {

	final HomeworkDetailActivity3 activity;
	
	DismissSelectDialogClickListener(HomeworkDetailActivity3 activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(!activity.isFinishing()){
			try {
				activity.permissionDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
