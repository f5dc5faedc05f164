/*
 * Posts the family activity sign-up form from the submit screen and returns the outcome to the
 * screen that opened it. The hooks run in order: onPreExecute shows the loading dialog,
 * doInBackground sends the form through requestSubmit, and onPostExecute hands the reply to
 * handleSubmitResult. Baby info, login info and the activity id are read from the submit activity
 * when the request is built. On success the activity result is set to RESULT_OK and the screen
 * closes; otherwise it stays open and shows a toast.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class ActivitySubmitTask implements
        AsyncTaskCallback {

    final FamilyActivitiesSubmitActivity activity;

    ActivitySubmitTask(final FamilyActivitiesSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(
            RequestType requestType, Object... params) {
        // The caller must pass at least two strings, since requestSubmit reads params[0] and
        // params[1] without a length check.
        return requestSubmit(requestType, (String[]) params);
    }

    @Override
    public void onPostExecute(
            RequestType requestType, Object result) {
        handleSubmitResult(requestType, (String[]) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.show();
    }

    // params[0] is the participant count, params[1] the description
    public String[] requestSubmit(
            RequestType requestType, String... params) {
        String[] result = null;
        // With no baby or login info the local pair "1002" plus the login prompt text is returned
        // instead of posting.
        if (activity.babyInfo == null || activity.loginInfo == null) {
            result = new String[]{"1002", activity.getString(R.string.c_login_msg_1)};
        } else {
            // Uses the same url_activity_join endpoint as ActivityJoinTask, adding the count and
            // description fields to the same baby, class and parent fields.
            Map<String, String> sportParams = new HashMap<>();
            sportParams.put("sportid", activity.sportId);
            sportParams.put("babyid", activity.babyInfo.getBaby_id());
            sportParams.put("baby_name", activity.babyInfo.getBaby_name());
            sportParams.put("parent_name", activity.loginInfo.getParent_name());
            sportParams.put("count", params[0]);
            sportParams.put("description", params[1]);
            sportParams.put("class_id", activity.babyInfo.getClass_id());
            sportParams.put("grade", activity.babyInfo.getGrade_id());
            result = NetUtils.postRequest(activity.getApplicationContext(),
                    R.string.url_activity_join, sportParams);
        }
        return result;
    }

    public void handleSubmitResult(RequestType requestType,
                                   String[] result) {
        // Releases the activity's own submitTask reference and clears it before the reply is
        // handled.
        if (activity.submitTask != null) {
            activity.submitTask.release();
            activity.submitTask = null;
        }
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.dismiss();

        // A null reply or one with fewer than two entries falls through to the generic c_msg_30
        // toast.
        if (result != null && result.length >= 2) {
            if ("IM_000".equals(result[0])) {
                // RESULT_OK is sent with no data intent, so the caller learns only that the
                // submission succeeded.
                activity.setResult(Activity.RESULT_OK);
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
