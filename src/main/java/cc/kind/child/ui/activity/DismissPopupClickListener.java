/*
 * Click handler that closes SendBabyNewsActivity's voice dialog unless the activity is finishing,
 * then hides the voice area in every case; a failed dismiss is printed and does not stop the hide.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

    DismissPopupClickListener(SendBabyNewsActivity activity) {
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
        activity.setVoiceVisible(View.GONE);
    }
}
