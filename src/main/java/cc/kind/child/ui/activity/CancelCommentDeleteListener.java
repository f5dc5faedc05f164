/*
 * Closes the comment-delete dialog of a HomeworkDetailActivity3 on click. Nothing is dismissed
 * once the activity is finishing, and any exception from dismiss is printed rather than rethrown.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class CancelCommentDeleteListener implements View.OnClickListener {
   final HomeworkDetailActivity3 activity;

    CancelCommentDeleteListener(HomeworkDetailActivity3 activity){
    	this.activity=activity;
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
    }
}
