/*
 * Confirms deletion of one HomeworkComment. It first closes deleteCommentDialog. Then, if the
 * activity has a model, it shows the loading dialog when a manager exists and asks the model to
 * delete the comment.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkComment;

class HomeworkCommentDeleteListener implements View.OnClickListener {

	private final HomeworkComment comment;

	final HomeworkDetailActivity activity;

	HomeworkCommentDeleteListener(HomeworkDetailActivity activity,
			HomeworkComment comment) {
		this.activity = activity;

		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			try {
				activity.deleteCommentDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The dialog is dismissed even without a model; with a null model the click only closes
		// it.
		if (null != activity.model) {
			if (null != activity.mLoadDialogManager)
				activity.mLoadDialogManager.showLoadingDialog();

			activity.model.deleteComment(comment);
		}
	}

}
