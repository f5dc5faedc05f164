/*
 * Sends a request to withdraw the current baby from a family activity and applies the reply to the
 * detail screen. The callback hooks run as onPreExecute, doInBackground, onPostExecute: the first
 * shows the detail activity's loading dialog, the second calls requestExit, and the third hands
 * the String[] reply to handleExitResult. Every reply is read as a status code at index 0 and a
 * message at index 1.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class ActivityExitTask implements
        AsyncTaskCallback {

    final FamilyActivitiesDetailActivity activity;
    private final BabyInfo babyInfo;
    private final LoginInfo loginInfo;

    ActivityExitTask(final FamilyActivitiesDetailActivity activity, final BabyInfo babyInfo, final LoginInfo loginInfo) {
        this.activity = activity;
        this.babyInfo = babyInfo;
        this.loginInfo = loginInfo;
    }

    @Override
    public Object doInBackground(
            RequestType requestType, Object... params) {
        // requestExit does not read the params it is given; only the stored baby and login info
        // and the activity id matter.
        return requestExit(requestType, (String[]) params);
    }

    @Override
    public void onPostExecute(
            RequestType requestType, Object result) {
        handleExitResult(requestType, (String[]) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.show();
    }

    public String[] requestExit(
            RequestType requestType, String... params) {
        String[] result = null;
        // Without baby or login info no request is made, and a local pair of code "1002" and the
        // c_login_msg_1 text is returned, which handleExitResult shows as a toast because the code
        // is not "IM_000".
        if (babyInfo == null || loginInfo == null) {
            result = new String[]{"1002", activity.getString(R.string.c_login_msg_1)};
        } else {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("sportid", activity.activityId);
            paramsMap.put("babyid", babyInfo.getBaby_id());
            // Only the activity id and baby id are posted; whatever NetUtils.postRequest returns,
            // null included, goes straight to handleExitResult.
            result = NetUtils.postRequest(
                    activity.getApplicationContext(),
                    R.string.url_activity_exit, paramsMap);
        }
        return result;
    }

    public void handleExitResult(RequestType requestType,
                                 String[] result) {
        // Releases and clears the detail activity's commentTask field before the reply is handled.
        if (activity.commentTask != null) {
            activity.commentTask.release();
            activity.commentTask = null;
        }
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.dismiss();
        // A null reply or one with fewer than two entries is treated as failure with the generic
        // c_msg_30 toast.
        if (result != null && result.length >= 2) {
            // "IM_000" tells the detail activity through onJoinRejected and then closes it; any
            // other code shows the returned message, or c_msg_30 when that message is empty.
            if ("IM_000".equals(result[0])) {
                activity.onJoinRejected();
                activity.finish();
            } else {
                if (!StringUtils.isEmpty(result[1])) {
                    ToastUtils.showShortToast(result[1]);
                } else {
                    ToastUtils.showShortToast(R.string.c_msg_30);
                }
            }
        } else
            ToastUtils.showShortToast(R.string.c_msg_30);
    }
}
