/*
 * Posts a request to enroll the current baby in a family activity and applies the reply to the
 * detail screen. onPreExecute shows the loading dialog, doInBackground builds and sends the
 * request through requestJoin, and onPostExecute passes the code/message pair to handleJoinResult.
 * That method dismisses the dialog and either closes the screen on success or reports the failure.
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

class ActivityJoinTask implements
        AsyncTaskCallback {

    final FamilyActivitiesDetailActivity activity;
    private final BabyInfo babyInfo;
    private final LoginInfo loginInfo;

    ActivityJoinTask(final FamilyActivitiesDetailActivity activity, final BabyInfo babyInfo, final LoginInfo loginInfo) {
        this.activity = activity;
        this.babyInfo = babyInfo;
        this.loginInfo = loginInfo;
    }

    @Override
    public Object doInBackground(
            RequestType requestType, Object... params) {
        return requestJoin(requestType, (String[]) params);
    }

    @Override
    public void onPostExecute(
            RequestType requestType, Object result) {
        handleJoinResult(requestType, (String[]) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.show();
    }

    public String[] requestJoin(
            RequestType requestType, String... params) {
        String[] result = null;
        // Missing baby or login info skips the network call and yields the local pair "1002" plus
        // the login prompt text, which later surfaces as a toast.
        if(babyInfo == null || loginInfo == null){
            result = new String[]{"1002",activity.getString(R.string.c_login_msg_1)};
        }else{
            // The form carries the activity id, baby id, name, class and grade, and the parent
            // name, all read when the background step runs.
            Map<String, String> sportParams = new HashMap<String, String>();
            sportParams.put("sportid", activity.activityId);
            sportParams.put("babyid", babyInfo.getBaby_id());
            sportParams.put("baby_name", babyInfo.getBaby_name());
            sportParams.put("parent_name", loginInfo.getParent_name());
            sportParams.put("class_id", babyInfo.getClass_id());
            sportParams.put("grade", babyInfo.getGrade_id());
            result = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_activity_join, sportParams);
        }

        return result;
    }

    public void handleJoinResult(RequestType requestType,
                                 String[] result) {
        // Releases and clears the detail activity's detailTask field before the reply is handled.
        if (activity.detailTask != null) {
            activity.detailTask.release();
            activity.detailTask = null;
        }
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.dismiss();

        // A null or short reply shows c_msg_30 and returns early, leaving the screen open.
        if (result == null || result.length < 2) {
            ToastUtils.showShortToast(R.string.c_msg_30);
            return;
        }

        // Success shows c_activity_msg_1, calls onJoinSuccess(false) and closes the detail screen.
        if ("IM_000".equals(result[0])) {
            ToastUtils.showShortToast(R.string.c_activity_msg_1);
            activity.onJoinSuccess(false);
            activity.finish();
        } else {
            // Unlike the exit and submit tasks, a failure with an empty message shows no toast at
            // all.
            if (!StringUtils.isEmpty(result[1])) {
                ToastUtils.showShortToast(result[1]);
            }
        }
    }
}
