/*
 * Async callbacks that post a comment for SendCommentActivity. onPreExecute shows the loading
 * dialog, and postComment sends the request's parameter map to the add-comment URL in the
 * background. handlePostResult then keeps the parsed Comment on the activity and finishes it, or
 * shows an error toast. The activity's comment task is cancelled afterwards in both cases.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class PostCommentCallback implements AsyncTaskCallback {

    PostCommentCallback(SendCommentActivity activity) {
        this.activity = activity;
    }

    private final SendCommentActivity activity;

    /**
     * Server message from the last failed post; it is not cleared by later calls, and an empty
     * value is replaced by a default string resource before the toast.
     */
    private String errorMessage;

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return postComment(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        handlePostResult(requestType, (Comment) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    /**
     * NetUtils returns a pair: index 0 is a status code, with "IM_000" meaning success, and index
     * 1 holds the data JSON on success or the error text otherwise.
     */
    public Comment postComment(RequestType requestType, Void... params) {
        String[] result = NetUtils
                .postRequest(activity.getApplicationContext(), R.string.url_addDynamicComment,
                        requestType.getNetParamsMap());
        Comment comment = null;
        if ("IM_000".equals(result[0])) {
            comment = JsonUtil.parseDataObject(result[1], Comment.class);
        } else {
            errorMessage = result[1];
        }
        return comment;
    }

    public void handlePostResult(RequestType requestType, Comment comment) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }

        // Null covers both a refused request and a success response whose data did not parse into
        // a Comment.
        if (comment == null) {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext()
                        .getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        } else {
            activity.comment = comment;
            activity.finish();
        }

        activity.cancelCommentTask();
    }
}
