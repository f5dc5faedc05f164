/*
 * Posts the parent-dynamic request for BabyNewsDetailActivityNew as a background step and handles
 * the reply afterwards. The reply is a string array with a status code first and a message second.
 * On "IM_000" the news bean gets delete status 1, dataChanged is set, and the screen finishes;
 * otherwise a toast is shown. The loading dialog is shown before the request and dismissed when it
 * ends.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class ParentDynamicCallback implements
        AsyncTaskCallback {

    final BabyNewsDetailActivityNew activity;

    ParentDynamicCallback(BabyNewsDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchParentDynamic(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        onParentDynamicResult(requestType, (String[]) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    public String[] fetchParentDynamic(RequestType requestType, Void... params) {
        // Parameters come only from the RequestType the task was started with; nothing is added
        // here.
        String[] result = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_parDeDynamic, requestType.getNetParamsMap());
        return result;
    }

    public void onParentDynamicResult(RequestType requestType, String[] result) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }
        // A null reply or one with fewer than two entries counts as failure and gets the generic
        // c_msg_30 toast.
        if (result != null && result.length >= 2) {
            if ("IM_000".equals(result[0])) {
                if (activity.newsBean != null) {
                    // dataChanged is set only when the bean exists, but the activity finishes
                    // either way.
                    activity.dataChanged = true;
                    activity.newsBean.setDeleteStatus(1);
                }
                activity.finish();
            } else if (!StringUtils.isEmpty(result[1])) {
                ToastUtils.showShortToast(result[1]);
            } else {
                ToastUtils.showShortToast(R.string.c_msg_30);
            }
        } else {
            ToastUtils.showShortToast(R.string.c_msg_30);
        }
    }

}
