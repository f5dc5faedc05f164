/*
 * Checks for an app update for UniversalActivity. fetchVersion posts the check-update request and
 * parses a VersionBean on "IM_000", otherwise storing the reply message. applyVersion attaches the
 * bean to the baby info, runs the normal and forced update checks through a VersionUtils helper,
 * and finally cancels the activity's version task. The loading dialog is shown before the request
 * and dismissed after it.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.babynews.VersionUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.VersionBean;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class VersionCheckCallback implements AsyncTaskCallback {

    final UniversalActivity activity;

    private String errorMessage;

    VersionCheckCallback(UniversalActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchVersion(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        applyVersion(requestType, (VersionBean) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    public VersionBean fetchVersion(RequestType requestType, Void... params) {
        // null is passed as the parameter map, so nothing from requestType is sent.
        String[] result = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_checkUpdate, null);

        VersionBean bean = null;
        if ("IM_000".equals(result[0])) { //获取到版本更新信息
            bean = JsonUtil.parseDataObject(result[1], VersionBean.class);
        } else {
            errorMessage = result[1];
        }

        return bean;
    }

    public void applyVersion(RequestType requestType, VersionBean result) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }

        if (result != null) {
            BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            if (info != null) {
                // The bean is attached only when baby info exists; the update checks run either
                // way.
                info.setClient_info(result);
            }
            // 检查版本更新
            activity.requestHelper = new VersionUtils(activity, result);
            activity.requestHelper.checkUpdate(true);
            activity.requestHelper.checkForcedUpdate();
        } else if (StringUtils.isEmpty(errorMessage)) {
            errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            ToastUtils.showShortToast(errorMessage);
        }

        // Runs on every path, after the result has been handled.
        activity.cancelVersionTask();
    }
}
