/*
 * Sends user feedback and reports the outcome on the feedback screen. onPreExecute shows the
 * loading dialog, doInBackground posts through requestFeedback, and onPostExecute hands the reply
 * to handleFeedbackResult. Unlike the activity tasks, the form fields come from
 * requestType.getNetParamsMap() rather than from params, so the caller must fill that map before
 * the task runs.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class FeedbackTask implements AsyncTaskCallback {
    final FeedbackActivity activity;

    FeedbackTask(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return requestFeedback(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        handleFeedbackResult(requestType, (String[]) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    public String[] requestFeedback(RequestType requestType, Void... params) {
        // Whatever postRequest returns, null included, is passed through unchanged and checked in
        // handleFeedbackResult.
        return NetUtils.postRequest(activity.getApplicationContext(),
                R.string.url_addFeedBack, requestType.getNetParamsMap());
    }

    public void handleFeedbackResult(RequestType requestType, String[] result) {
        if (activity.mLoadDialogManager != null)
            activity.mLoadDialogManager.dismiss();

        // A reply with fewer than two entries counts as failure; "IM_000" shows c_msg_44 and
        // closes the screen, and other codes show the message or c_msg_30.
        if (result != null && result.length >= 2) {
            if ("IM_000".equals(result[0])) {
                ToastUtils.showShortToast(R.string.c_msg_44);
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
        // cancelSubmit runs on every outcome, after finish() as well when the submission
        // succeeded.
        activity.cancelSubmit();
    }
}
