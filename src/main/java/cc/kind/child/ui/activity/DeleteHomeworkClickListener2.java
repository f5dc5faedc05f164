/*
 * The dismiss is skipped for a finishing activity, but the delete still runs whenever the model
 * exists.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkMedia;

/**
 * Confirms deleting one media item of HomeworkDetailActivityNew: closes the dialog and asks the
 * model to delete.
 */
class DeleteHomeworkClickListener2 implements View.OnClickListener {

	final HomeworkDetailActivityNew activity;

	private final HomeworkMedia media;

	DeleteHomeworkClickListener2(HomeworkDetailActivityNew activity, HomeworkMedia media){
		this.activity = activity;
		this.media = media;
	}

	@Override
	public void onClick(View view) {
		if(!activity.isFinishing()){
			try {
				activity.mediaDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(activity.model!=null){
			if(activity.mLoadDialogManager!=null){
				// The load dialog opens before the delete request starts; with no model, neither
				// happens.
				activity.mLoadDialogManager.show();
			}
			activity.model.deleteHomework(media);
		}
	}
}
