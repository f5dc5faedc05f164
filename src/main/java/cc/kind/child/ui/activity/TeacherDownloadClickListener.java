/*
 * Closes LoginActivity's special error dialog, opens the teacher app download page through
 * IntentUtils, then finishes the login screen with the bottom-out transition.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.application.TransitionType;
import cc.kind.child.util.IntentUtils;

class TeacherDownloadClickListener implements View.OnClickListener {
    final LoginActivity activity;

    TeacherDownloadClickListener(LoginActivity activity) {
        this.activity = activity;

    }

    public void onClick(View view) {
        if (!activity.isFinishing()) {
            try {
                activity.specialErrorDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        IntentUtils.netIntent("http://www.school-app.example/index.php?a=downloads&act=teacher",
                activity);
        // The transition type is set first, and finish is called last, after the page has been
        // launched.
        activity.animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
        activity.finish();
    }
}
