/*
 * Closes LoginActivity's errorDialog on click unless the activity is finishing. An exception from
 * dismiss is printed and swallowed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class LoginDismissClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginDismissClickListener(LoginActivity activity) {
        this.activity = activity;

    }


    public void onClick(View view) {
        if (!activity.isFinishing()) {
            try {
                activity.errorDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
