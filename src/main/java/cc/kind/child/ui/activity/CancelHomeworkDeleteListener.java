/*
 * Closes the homework delete dialog of a HomeworkDetailActivity on click. It is skipped while the
 * activity is finishing, and any exception the dismiss throws is printed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class CancelHomeworkDeleteListener implements View.OnClickListener {
    final HomeworkDetailActivity activity;
    CancelHomeworkDeleteListener(HomeworkDetailActivity activity){
       this.activity=activity;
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
    }
}
