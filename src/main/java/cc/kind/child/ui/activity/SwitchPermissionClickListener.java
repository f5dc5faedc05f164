/*
 * Applies a permission toggle for one homework. It closes permissionDialog unless the activity is
 * finishing. Then, if a model exists, it shows the loading dialog when available and asks the
 * model to switch the permission for the given list position.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.business.homework.Homework;

class SwitchPermissionClickListener implements View.OnClickListener {
    private final int position;
    private final Homework homework;
  final HomeworkDetailActivity activity;
    SwitchPermissionClickListener(HomeworkDetailActivity activity ,int position,
            Homework homework){
    	this.activity=activity;
        this.position = position;
        this.homework = homework;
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

        if (null != activity.model) {
            if (null != activity.mLoadDialogManager)
                activity.mLoadDialogManager.showLoadingDialog();

            // The new value flips allowpar: 1 becomes 0, and any other value, 0 included, becomes
            // 1.
            activity.model.switchPermission(position, homework, homework.allowpar == 1 ? 0 : 1);
        }
    }
}
