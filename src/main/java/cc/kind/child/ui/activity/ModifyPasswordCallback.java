/*
 * Submits a password change for ModifyPasswordActivity and acts on the server's raw reply. The
 * background step only posts the parameters and returns the status and body array, so all checks
 * happen in handleResult on the UI side. On status IM_000 it shows a confirmation toast. If the
 * activity holds an SMS code, it returns the phone number and new password to the caller;
 * otherwise it stores the new password in preferences. The activity then finishes. Failures show
 * the server message or a fallback toast, and the submit task is cancelled in every case.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SP;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class ModifyPasswordCallback implements AsyncTaskCallback<Void, Void, String[]> {
    final ModifyPasswordActivity activity;

    ModifyPasswordCallback(ModifyPasswordActivity activity) {
        this.activity = activity;

    }

    public String[] doInBackground(RequestType requestType, Void... params) {
        return fetchSavePassword(requestType, params);
    }

    public void onPostExecute(RequestType requestType, String[] d) {
        handleResult(requestType, d);
    }

    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }

    public String[] fetchSavePassword(RequestType requestType, Void... params) {
        return NetUtils.postRequest(activity.getApplicationContext(),
                R.string.url_saveParentPassword, requestType.getNetParamsMap());
    }

    public void handleResult(RequestType requestType, String[] d) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }
        // A null reply, or one with fewer than two elements, is treated as failure without reading
        // d[1].
        if (d != null && d.length >= 2) {
            if ("IM_000".equals(d[0])) {
                ToastUtils.showShortToast(R.string.c_rpass_msg_6);
                String newPass = (String) requestType.getNetParamsMap().get("newpass");
                // When an SMS code is present, the credentials go back to the caller as a
                // RESULT_OK intent under the KEY_TEL and KEY_PASSWROD extras, and the closing
                // animation is set.
                if (!StringUtils.isEmpty(activity.smsAuthCode)) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_TEL", activity.phoneNumber);
                    intent.putExtra("KEY_PASSWROD", newPass);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
                } else {
                    if (!StringUtils.isEmpty(newPass)) {
                        // The password is stored under the password key as the Base64 text of its
                        // default-charset bytes.
                        SP.getInstance(ComponentHolder.getComponent().getContext()).commit("password",
                                Base64.encodeToString(newPass.getBytes(), Base64.DEFAULT));
                    }
                }
                activity.finish();
            } else {
                if (!StringUtils.isEmpty(d[1])) {
                    ToastUtils.showShortToast(d[1]);
                } else {
                    ToastUtils.showShortToast(R.string.c_rpass_msg_7);
                }
            }
        } else {
            ToastUtils.showShortToast(R.string.c_rpass_msg_7);
        }
        activity.cancelSubmitTask();
    }
}
