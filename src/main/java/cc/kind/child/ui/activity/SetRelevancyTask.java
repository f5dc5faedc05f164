/*
 * Callback for linking a relative in InviteFamilyInfoActivity: doInBackground returns the raw
 * url_setRelevancy reply. onPostExecute hides the dialog and releases the request. It then either
 * sets RESULT_OK with the intent that InviteFamilyTask.invited builds from the sent params and
 * shareInfo and finishes, or shows an error.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

/**
 * Links an existing account to the baby as a relative (url_setRelevancy: bid, userid, impact,
 * name, tel). On success the screen closes, handing the relative to the family circle.
 */
class SetRelevancyTask implements AsyncTaskCallback<Void, Void, String[]> {
    final InviteFamilyInfoActivity activity;

    SetRelevancyTask(InviteFamilyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public String[] doInBackground(RequestType requestType, Void... params) {
        return NetUtils.postRequest(activity.getApplicationContext(), R.string.url_setRelevancy,
                requestType.getNetParamsMap());
    }

    @Override
    public void onPostExecute(RequestType requestType, String[] d) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }
        // Released before the reply is read, so this happens on every outcome.
        activity.cancelRelationsRequest();
        // Success needs a reply of at least two entries with IM_000 first; a null or shorter reply
        // falls to the c_msg_30 toast, as does a failure with an empty message.
        if (d != null && d.length >= 2 && "IM_000".equals(d[0])) {
            activity.setResult(Activity.RESULT_OK, InviteFamilyTask.invited(requestType.getNetParamsMap(), activity.shareInfo));
            activity.finish();
        } else if (d != null && d.length >= 2 && !StringUtils.isEmpty(d[1])) {
            ToastUtils.showShortToast(d[1]);
        } else {
            ToastUtils.showShortToast(R.string.c_msg_30);
        }
    }
}
