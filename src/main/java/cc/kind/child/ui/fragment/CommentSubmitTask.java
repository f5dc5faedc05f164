/*
 * Sends a comment on a day entry, optionally with a recorded voice clip. In the background it
 * first checks for a logged-in account. When the request params hold both a local voice path and a
 * voice time, it uploads the clip and swaps the local path for the uploaded one before posting the
 * params; errorMessage carries any failure text to the UI step. onCommentResult then fills in the
 * sender's name, avatar and relation, clears the input if it still holds the sent text, and puts
 * the comment at the top of its page's list, or it toasts an error; in every case it ends with
 * cancelSendTask.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.adapter.BabyDayCommentMsgAdapterNew;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.DayCommentBean;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.upyun.RequestSigner;
import cc.kind.child.upyun.UpYunException;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class CommentSubmitTask implements AsyncTaskCallback {
    final BabyDayCommentFragmentNew fragment;
    private String errorMessage;

    CommentSubmitTask(BabyDayCommentFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return submitComment(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        onCommentResult(requestType, (BabyDayCommentMsg) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.show();
    }

    public BabyDayCommentMsg submitComment(RequestType requestType, Void... params) {
        BabyDayCommentMsg commentMsg = null;
        LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        // Without both account records the task returns null with the login message.
        if ((babyInfo == null) || (loginInfo == null)) {
            this.errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
            return null;
        }
        String voicePath = (String) requestType.getNetParamsMap().get("voiceFromLocal");
        String voiceTime = (String) requestType.getNetParamsMap().get("voicetime");
        // With only one of the two voice params, the comment is posted as text without any upload.
        if ((!StringUtils.isEmpty(voicePath)) && (!StringUtils.isEmpty(voiceTime))) {
            String policy = "";
            try {
                // The policy expires 5,000,000 seconds, about 58 days, after the current time in
                // seconds.
                long expiration = 5000000L + System.currentTimeMillis() / 1000L;
                policy = RequestSigner.makePolicy(StringUtils.makeToSAVE_KEY_VOICE_MSG(babyInfo.getKindergarten_id()), expiration, "v-voice");
            } catch (UpYunException e) {
                e.printStackTrace();
            }
            // Signed over the policy and a fixed form secret joined by "&".
            String signature = RequestSigner.sign(policy + "&" + "YOUR_FORM_API_SECRET");
            String[] uploadResult = NetUtils.upload(ComponentHolder.getComponent().getContext(), policy, signature, "v-voice", voicePath, null);
            // Index 0 of the result holds the status code and index 1 the stored path. On any
            // other outcome nothing is posted and this method sets no errorMessage, so the UI step
            // shows the default failure text.
            if (("IM_000".equals(uploadResult[0])) && (!StringUtils.isEmpty(uploadResult[1]))) {
                // Drops the first character of the path, e.g. "/v/a.amr" becomes "v/a.amr".
                // Removing voiceFromLocal keeps the local path out of the posted params.
                requestType.getNetParamsMap().put("voice", uploadResult[1].substring(1));
                requestType.getNetParamsMap().remove("voiceFromLocal");
                commentMsg = postComment(requestType);
            }
        } else {
            commentMsg = postComment(requestType);
        }
        return commentMsg;
    }

    private BabyDayCommentMsg postComment(RequestType requestType) {
        BabyDayCommentMsg commentMsg = null;
        // Posts all request params as they stand at this point. On the success code the payload is
        // parsed into a message; otherwise the payload is kept as the error text.
        String[] result = NetUtils.postRequest(this.fragment.activity.getApplicationContext(), R.string.url_discussDayinfo, requestType.getNetParamsMap());
        if ("IM_000".equals(result[0])) {
            commentMsg = JsonUtil.parseDataObject(result[1], BabyDayCommentMsg.class);
        } else {
            this.errorMessage = result[1];
        }
        return commentMsg;
    }

    public void onCommentResult(RequestType requestType, BabyDayCommentMsg commentMsg) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.dismiss();
        if (commentMsg != null) {
            String dayInfoId = (String) requestType.getNetParamsMap().get("dayinfoid");
            BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            if (babyInfo != null) {
                commentMsg.setName(babyInfo.getBaby_name());
                LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                if (loginInfo != null) {
                    commentMsg.setAvatar(loginInfo.getParent_avatar());
                    commentMsg.setImpact(loginInfo.getImpact());
                }
            }
            // Clears the box only when it still holds exactly the sent content, so text typed
            // while the request ran is kept.
            if ((!StringUtils.isEmpty(this.fragment.contentEdit.getText().toString())) && (this.fragment.contentEdit.getText().toString().equals(requestType.getNetParamsMap().get("content"))))
                this.fragment.contentEdit.setText(null);
            if (this.fragment.pagerAdapter != null) {
                // The current page is tried first. If it no longer shows this entry, for example
                // after a swipe, the page is looked up by id.
                if (!insertCommentIntoAdapter(dayInfoId, commentMsg, this.fragment.currentIndex))
                    insertCommentIntoAdapter(dayInfoId, commentMsg, this.fragment.pagerAdapter.findPositionById(dayInfoId));

            }
        } else {
            // The server's own message is shown when there is one; otherwise the generic failure
            // string is used.
            if (StringUtils.isEmpty(this.errorMessage))
                this.errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            ToastUtils.showShortToast(this.errorMessage);
        }
        this.fragment.cancelSendTask();
    }

    /**
     * Returns true only when the bean at the given position has the given id, even if that page has no
     * message adapter. The comment goes in at position 0.
     */
    private boolean insertCommentIntoAdapter(String dayInfoId, BabyDayCommentMsg commentMsg, int position) {
        boolean inserted = false;
        // A negative position is treated as no page.
        DayCommentBean dayComment = position < 0 ? null : this.fragment.pagerAdapter.getDataAtPosition(position);
        if ((dayComment != null) && (dayComment.getId().equals(dayInfoId))) {
            BabyDayCommentMsgAdapterNew msgAdapter = this.fragment.pagerAdapter.getMsgAdapter(position);
            if (msgAdapter != null) {
                msgAdapter.addData(0, commentMsg);
                msgAdapter.notifyDataSetChanged();
            }
            inserted = true;
        }
        return inserted;
    }
}
