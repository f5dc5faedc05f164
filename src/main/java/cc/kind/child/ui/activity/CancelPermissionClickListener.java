/*
 * Closes the permission dialog of a HomeworkDetailActivity on click without changing anything. It
 * is skipped while the activity is finishing, and any exception from dismiss is printed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class CancelPermissionClickListener implements View.OnClickListener {
    final HomeworkDetailActivity activity;
    CancelPermissionClickListener(HomeworkDetailActivity activity){
    	this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                activity.permissionDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
