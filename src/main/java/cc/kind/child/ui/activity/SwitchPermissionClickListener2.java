/*
 * Closes the permission dialog and asks the homework model to flip one entry's allowpar, passing
 * the list position along with the entry.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkNew;

class SwitchPermissionClickListener2 implements View.OnClickListener {
	
	final HomeworkDetailActivity3 activity;
	
	SwitchPermissionClickListener2(HomeworkDetailActivity3 homeworkDetailActivity, int position, HomeworkNew homework){
		this.activity = homeworkDetailActivity;
		this.position = position;
		this.homework = homework;
	}
	
	private final int position;
	
	private final HomeworkNew homework;
	
	@Override
	public void onClick(View view) {
		if(!activity.isFinishing()){
			try {
				activity.permissionDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(activity.homeworkModel!=null){
			if(activity.mLoadDialogManager!=null){
				activity.mLoadDialogManager.show();
			}
			// allowpar 1 requests 0; any other value, 0 included, requests 1.
			activity.homeworkModel.switchPermission(position, homework, homework.allowpar==1?0:1);
		}
	}
}
