/*
 * The mediaDialog field is read when the button is tapped, and any exception from dismiss is
 * printed and swallowed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/**
 * Closes the media delete dialog of HomeworkDetailActivityNew unless the activity is finishing.
 */
class DismissTDialogClickListener implements View.OnClickListener {

	final HomeworkDetailActivityNew activity;

	DismissTDialogClickListener(HomeworkDetailActivityNew activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.isFinishing()){
			try {
				activity.mediaDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
