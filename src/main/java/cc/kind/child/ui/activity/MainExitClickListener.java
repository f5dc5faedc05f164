/*
 * Handles the button on MainActivity's login error dialog. It closes the dialog, skipping that
 * step while the activity is finishing, then always calls logout on the activity.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class MainExitClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainExitClickListener(MainActivity activity) {
        this.activity = activity;

    }

    public void onClick(View view) {
        if (!activity.isFinishing()) {
            try {
                activity.loginErrorDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        activity.logout(activity);
    }
}
