/*
 * Closes the comment dialog and asks the activity's model to delete one comment, showing the
 * loading dialog first.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkComment;

class DeleteCommentClickListener implements View.OnClickListener {

	final HomeworkDetailActivityNew activity;
	
	DeleteCommentClickListener(HomeworkDetailActivityNew activity, HomeworkComment comment){
		this.activity = activity;
		this.comment = comment;
	}
	
	private final HomeworkComment comment;
	
	@Override
	public void onClick(View view) {
		// Dismiss is skipped once the activity is finishing, and any exception it throws is
		// printed and swallowed so the delete request still goes out.
		if(!activity.isFinishing()){
			try {
				activity.commentDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(activity.model!=null){
			if(activity.mLoadDialogManager!=null){
				activity.mLoadDialogManager.show();
			}
			activity.model.deleteComment(comment);
		}
	}
}
