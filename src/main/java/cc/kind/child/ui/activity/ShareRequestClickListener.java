/*
 * Confirms a family invite. It closes the confirm dialog, cancels any running relations request on
 * the activity, and starts a new one with the given parameters.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.bean.RequestType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.view.dialog.ConfirmDialog;

import java.util.Map;

class ShareRequestClickListener implements View.OnClickListener {
    final InviteFamilyInfoActivity activity;
    private final ConfirmDialog dialog;
    private final Map params;

    ShareRequestClickListener(InviteFamilyInfoActivity activity, ConfirmDialog dialog, Map params) {
        this.activity = activity;
        this.dialog = dialog;
        this.params = params;
    }

    public void onClick(View view) {
        if (!activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        activity.cancelRelationsRequest();
        // A fresh task is built on each click and stored on the activity, so the next
        // cancelRelationsRequest can reach it. The activity's shared relationsCallback handles the
        // result.
        activity.relationsTask = new CallbackTask<>();
        RequestType type = new RequestType();
        type.setNetParamsMap(params);
        activity.relationsTask.setRequestType(type);
        activity.relationsTask.setCallback(activity.relationsCallback);
        activity.relationsTask.start2(new Void[0]);
    }
}
