/*
 * Closes the media delete dialog and asks the homework model to delete one media item, showing the
 * loading dialog first.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkMedia;

class DeleteHomeworkClickListener implements View.OnClickListener {

	final HomeworkDetailActivity3 activity;
	
	DeleteHomeworkClickListener(HomeworkDetailActivity3 activity, HomeworkMedia media){
		this.activity = activity;
		this.media = media;
	}
	
	private final HomeworkMedia media;
	
	@Override
	public void onClick(View view) {
		if(!activity.isFinishing()){
			try {
				activity.mediaDeleteDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no model, nothing is sent and no loading dialog appears.
		if(activity.homeworkModel!=null){
			if(activity.mLoadDialogManager!=null){
				activity.mLoadDialogManager.show();
			}
			activity.homeworkModel.deleteHomework(media);
		}
	}
}
