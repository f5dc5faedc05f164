/*
 * Asks the server for the latest app version info from MoreActivity and starts the update check
 * with the result. The background step posts with no parameters. It parses the body into a
 * VersionBean only when the status is IM_000; otherwise it saves the body as errorMessage.
 * handleResult hides the loading dialog, stores the version on the logged-in baby profile if one
 * exists, and builds a VersionUtils that runs both the normal and the forced update checks. A null
 * result shows the server message or a fallback string. The activity's version task is cancelled
 * last in both cases.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.VersionBean;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.babynews.VersionUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class CheckUpdateCallback implements AsyncTaskCallback {

    private String errorMessage;

    final MoreActivity activity;

    CheckUpdateCallback(MoreActivity activity) {
        this.activity = activity;
    }

    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchVersion(requestType, (Void[]) params);
    }

    public void onPostExecute(RequestType requestType, Object o) {
        handleResult(requestType, (VersionBean) o);
    }

    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }

    public VersionBean fetchVersion(RequestType requestType, Void... params) {
        String[] d = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_checkUpdate, null);
        VersionBean model = null;
        if ("IM_000".equals(d[0])) {
            model = JsonUtil
                    .parseDataObject(d[1], VersionBean.class);
        } else {
            errorMessage = d[1];
        }
        return model;
    }

    public void handleResult(RequestType requestType, VersionBean avatar) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }

        if (avatar != null) {
            // The profile can be null when no account is loaded; the update check still runs in
            // that case.
            BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            if (info != null) {
                info.setClient_info(avatar);
            }
            // The helper is stored in the activity's avatarHolder field, and checkUpdate(true) is
            // called before checkForcedUpdate.
            activity.avatarHolder = new VersionUtils(activity, avatar);
            activity.avatarHolder.checkUpdate(true);
            activity.avatarHolder.checkForcedUpdate();
        } else {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        }
        activity.cancelVersionTask();
    }
}
