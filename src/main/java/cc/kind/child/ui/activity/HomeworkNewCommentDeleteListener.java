/*
 * Confirms deletion of one HomeworkComment in HomeworkDetailActivity3. It closes
 * commentDeleteDialog first, then hands the comment to homeworkModel.deleteComment, showing the
 * loading dialog beforehand when a manager exists.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.HomeworkComment;

class HomeworkNewCommentDeleteListener implements View.OnClickListener {

    private final HomeworkComment comment;

    final HomeworkDetailActivity3 activity;

    HomeworkNewCommentDeleteListener(HomeworkDetailActivity3 activity,HomeworkComment comment) {
    	this.activity=activity;

        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                activity.commentDeleteDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a homeworkModel the click only closes the dialog. The loading dialog is shown
        // only when both the model and its manager exist.
        if (null != activity.homeworkModel) {
            if (null != activity.mLoadDialogManager)
                activity.mLoadDialogManager.showLoadingDialog();

            activity.homeworkModel.deleteComment(comment);
        }
    }

}
