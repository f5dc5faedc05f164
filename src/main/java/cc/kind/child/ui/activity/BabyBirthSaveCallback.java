/*
 * Saves a baby's birth details on the server for BabyInfoActivity and applies the reply to the
 * activity's cached profile. The task runner calls onPreExecute to show the loading dialog, then
 * doInBackground to post the request and parse the reply, then onPostExecute with the result. The
 * errorMessage field carries a server error from the background step to handleResult. On success
 * the activity's babyInfo is updated, dataChanged is set and the activity finishes; on failure a
 * toast is shown. In both cases the activity's info task is cancelled at the end.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabySimpleInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class BabyBirthSaveCallback implements AsyncTaskCallback {

    /**
     * Set by fetchBabySimpleInfo when the status is not IM_000 and read later by handleResult; it
     * stays null after a successful call.
     */
    private String errorMessage;

    final BabyInfoActivity activity;

    BabyBirthSaveCallback(BabyInfoActivity activity) {
        this.activity = activity;
    }

    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchBabySimpleInfo(requestType, (Void[]) params);
    }

    public void onPostExecute(RequestType requestType, Object o) {
        handleResult(requestType, (BabySimpleInfo) o);
    }

    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }

    public BabySimpleInfo fetchBabySimpleInfo(RequestType requestType, Void... params) {
        String[] data = NetUtils.postRequest(activity.getApplicationContext(),
                R.string.url_savebirth, requestType.getNetParamsMap());
        BabySimpleInfo model = null;
        // data[0] holds the status code and data[1] the body. Any code other than IM_000 leaves
        // model null, and handleResult treats null as failure.
        if ("IM_000".equals(data[0])) {
            model = JsonUtil.parseDataObject(data[1], BabySimpleInfo.class);
        } else {
            errorMessage = data[1];
        }
        return model;
    }

    public void handleResult(RequestType requestType, BabySimpleInfo babySimpleInfo) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }
        if (babySimpleInfo != null) {
            if (activity.babyInfo != null) {
                activity.babyInfo.setBaby_birth(babySimpleInfo.getBirthtime());
                activity.babyInfo.setBaby_birth_desc(babySimpleInfo.getBirth());
                activity.babyInfo.setBaby_name(babySimpleInfo.getTitle());
                // The gender comes from the activity's own field, not from the server reply.
                activity.babyInfo.setBaby_gender(activity.gender);
            }
            activity.dataChanged = true;
            activity.finish();
        } else {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        }
        activity.cancelInfoTask();
    }
}
