/*
 * Click handler that closes SendBabyNewsActivity's voice dialog unless the activity is finishing;
 * any exception from the dismiss is printed and swallowed, and nothing else changes.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class DismissPopupOnClickListener implements View.OnClickListener {

    DismissPopupOnClickListener(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    private final SendBabyNewsActivity activity;

    @Override
    public void onClick(View v) {
        try {
            if (!activity.isFinishing())
                activity.voiceDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
