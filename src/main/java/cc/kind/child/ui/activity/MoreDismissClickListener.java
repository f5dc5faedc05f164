/*
 * Closes MoreActivity's shared dialog on click unless the activity is finishing. Any exception
 * from dismiss is printed and ignored.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class MoreDismissClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreDismissClickListener(MoreActivity activity) {
        this.activity = activity;

    }


    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                activity.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
