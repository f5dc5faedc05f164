/*
 * Closes statusDialog unless the activity is finishing. Only when activity.model is set does it
 * show the loading dialog and call switchPermission with the stored position and homework; with no
 * model, the click only closes the dialog.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkNew;

/**
 * Toggles allowpar for one homework of HomeworkDetailActivityNew: 1 becomes 0, any other value 1.
 */
class SwitchPermissionClickListener3 implements View.OnClickListener {

	final HomeworkDetailActivityNew activity;

	/**
	 * Position and homework are fixed when the listener is built, so each row needs its own
	 * instance.
	 */
	private final int position;

	private final HomeworkNew homework;

	SwitchPermissionClickListener3(HomeworkDetailActivityNew activity, int position, HomeworkNew homework){
		this.activity = activity;
		this.position = position;
		this.homework = homework;
	}

	@Override
	public void onClick(View view) {
		if(!activity.isFinishing()){
			try {
				activity.statusDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(activity.model!=null){
			if(activity.mLoadDialogManager!=null){
				activity.mLoadDialogManager.show();
			}
			activity.model.switchPermission(position, homework, homework.allowpar==1?0:1);
		}
	}
}
