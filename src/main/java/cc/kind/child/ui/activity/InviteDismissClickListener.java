/*
 * Closes the given confirm dialog when clicked, unless the invite activity is already finishing.
 * Any exception from dismiss is printed and otherwise ignored, and the click does nothing else.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.view.dialog.ConfirmDialog;

class InviteDismissClickListener implements View.OnClickListener {
    final InviteFamilyInfoActivity activity;
    private final ConfirmDialog dialog;

    InviteDismissClickListener(InviteFamilyInfoActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

    }

    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
