/*
 * Async callbacks for SendCommentActivity that build a day comment message without a network
 * request. onPreExecute shows the loading dialog, and buildCommentMsg fills a BabyDayCommentMsg
 * from the current parent's name, the edit box text, type 1 and the baby's thumbnail.
 * handleCommentMsgResult stores the message on the activity and finishes it, and cancels the day
 * comment task afterwards.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class SendCommentCallback implements AsyncTaskCallback {

    SendCommentCallback(SendCommentActivity activity) {
        this.activity = activity;
    }

    private final SendCommentActivity activity;

    private String errorMessage;

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return buildCommentMsg(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        handleCommentMsgResult(requestType, (BabyDayCommentMsg) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    /**
     * Both the baby info and the current parent are dereferenced, so the account service must have
     * them set before this runs.
     */
    public BabyDayCommentMsg buildCommentMsg(RequestType requestType, Void... params) {
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        ParentBean parentBean = ComponentHolder.getComponent().getAccountService().getCurrentParent();
        BabyDayCommentMsg commentMsg = new BabyDayCommentMsg();

        BabyDayCommentMsg babyDayCommentMsg = new BabyDayCommentMsg();
        babyDayCommentMsg.setName(parentBean.getName());
        babyDayCommentMsg.setContent(activity.commentEdit.getText().toString());
        babyDayCommentMsg.setMsgtype(1);
        babyDayCommentMsg.setAvatar(babyInfo.getBaby_thumb());
        return babyDayCommentMsg;
    }

    public void handleCommentMsgResult(RequestType requestType, BabyDayCommentMsg babyDayCommentMsg) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }

        // A null message leads to a toast with errorMessage, or with the default string resource
        // when that is empty.
        if (babyDayCommentMsg == null) {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext()
                        .getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        } else {
            activity.dayCommentMsg = babyDayCommentMsg;
            activity.finish();
        }

        // Runs after either branch, so the task is cancelled on success and on failure.
        activity.cancelDayCommentTask();
    }
}
