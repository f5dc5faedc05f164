/*
 * Confirms deletion of the captured Homework. The delete dialog is closed first. Then, only when a
 * model exists, the loading dialog is shown if available and model.deleteHomework is called.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.Homework;

class HomeworkDeleteClickListener implements View.OnClickListener {

    private final Homework homework;

    final HomeworkDetailActivity activity;
    HomeworkDeleteClickListener(HomeworkDetailActivity activity, Homework homework) {

    	this.activity = activity;
        this.homework = homework;

    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                activity.deleteDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing mLoadDialogManager only skips the loading indicator, not the delete request.
        if (null != activity.model) {
            if (null != activity.mLoadDialogManager)
                activity.mLoadDialogManager.showLoadingDialog();

            activity.model.deleteHomework(homework);
        }
    }

}
