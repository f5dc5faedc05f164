/*
 * Click handler that only closes UniversalActivity's confirm dialog. It is skipped while the
 * activity is finishing, and dismissal exceptions are printed and swallowed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class DismissDialogClickListener3 implements View.OnClickListener {

    final UniversalActivity activity;

    DismissDialogClickListener3(UniversalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                activity.confirmDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
