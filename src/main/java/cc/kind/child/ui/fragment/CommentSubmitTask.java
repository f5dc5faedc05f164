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

/**
 * Background callback that posts a comment on a day entry, uploading a recorded voice file first
 * when one is attached, then puts the new comment at the top of the matching page's message list.
 */
class CommentSubmitTask implements AsyncTaskCallback {
    final BabyDayCommentFragmentNew fragment;
    private String errorMessage;

    CommentSubmitTask(BabyDayCommentFragmentNew paramBabyDayCommentFragmentNew) {
        this.fragment = paramBabyDayCommentFragmentNew;
    }

    @Override
    public Object doInBackground(RequestType paramRequestType, Object... paramArrayOfObject) {
        return submitComment(paramRequestType, (Void[]) paramArrayOfObject);
    }

    @Override
    public void onPostExecute(RequestType paramRequestType, Object paramObject) {
        onCommentResult(paramRequestType, (BabyDayCommentMsg) paramObject);
    }

    @Override
    public void onPreExecute(RequestType paramRequestType) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.show();
    }

    /**
     * Runs off the UI thread. Returns null on failure; errorMessage is set for missing login and
     * for server errors, but not when the voice upload fails.
     */
    public BabyDayCommentMsg submitComment(RequestType paramRequestType, Void... paramArrayOfVoid) {
        BabyDayCommentMsg localBabyDayCommentMsg = null;
        LoginInfo localLoginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        BabyInfo localBabyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        // Both the baby and the login are needed, so missing either one ends the request with the
        // login prompt text.
        if ((localBabyInfo == null) || (localLoginInfo == null)) {
            this.errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
            return localBabyDayCommentMsg;
        }
        String str1 = (String) paramRequestType.getNetParamsMap().get("voiceFromLocal");
        String str2 = (String) paramRequestType.getNetParamsMap().get("voicetime");
        // The voice branch is taken only when both the local file path and its duration are
        // non-empty; otherwise only the text is posted.
        if ((!StringUtils.isEmpty(str1)) && (!StringUtils.isEmpty(str2))) {
            String str3 = "";
            try {
                // Policy expiry is the current Unix time in seconds plus 5,000,000 s, roughly 58
                // days ahead.
                long l1 = 5000000L + System.currentTimeMillis() / 1000L;
                str3 = RequestSigner.makePolicy(StringUtils.makeToSAVE_KEY_VOICE_MSG(localBabyInfo.getKindergarten_id()), l1, "v-voice");
            } catch (UpYunException e) {
                e.printStackTrace();
            }
            String str4 = RequestSigner.sign(str3 + "&" + "YOUR_FORM_API_SECRET");
            String[] arrayOfString = NetUtils.upload(ComponentHolder.getComponent().getContext(), str3, str4, "v-voice", str1, null);
            // The upload counts only with code "IM_000" and a non-empty path. The path loses its
            // first character, so "/x.amr" becomes "x.amr".
            if (("IM_000".equals(arrayOfString[0])) && (!StringUtils.isEmpty(arrayOfString[1]))) {
                paramRequestType.getNetParamsMap().put("voice", arrayOfString[1].substring(1));
                // The local path is removed so the comment request carries only the uploaded
                // "voice" key.
                paramRequestType.getNetParamsMap().remove("voiceFromLocal");
                localBabyDayCommentMsg = postComment(paramRequestType);
            }
        } else {
            localBabyDayCommentMsg = postComment(paramRequestType);
        }
        return localBabyDayCommentMsg;
    }

    private BabyDayCommentMsg postComment(RequestType paramRequestType) {
        BabyDayCommentMsg localBabyDayCommentMsg = null;
        String[] arrayOfString = NetUtils.postRequest(this.fragment.activity.getApplicationContext(), R.string.url_discussDayinfo, paramRequestType.getNetParamsMap());
        if ("IM_000".equals(arrayOfString[0])) {
            // The success payload is parsed as the newly created comment.
            localBabyDayCommentMsg = JsonUtil.parseDataObject(arrayOfString[1], BabyDayCommentMsg.class);
        } else {
            this.errorMessage = arrayOfString[1];
        }
        return localBabyDayCommentMsg;
    }

    /**
     * Runs on the UI thread. The dialog is dismissed and cancelSendTask runs on both success and
     * failure.
     */
    public void onCommentResult(RequestType paramRequestType, BabyDayCommentMsg paramBabyDayCommentMsg) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.dismiss();
        if (paramBabyDayCommentMsg != null) {
            // The day id the comment was posted to decides which page receives it.
            String str = (String) paramRequestType.getNetParamsMap().get("dayinfoid");
            BabyInfo localBabyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            // Name, avatar and impact are filled from the current account, not from the response.
            if (localBabyInfo != null) {
                paramBabyDayCommentMsg.setName(localBabyInfo.getBaby_name());
                LoginInfo localLoginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                if (localLoginInfo != null) {
                    paramBabyDayCommentMsg.setAvatar(localLoginInfo.getParent_avatar());
                    paramBabyDayCommentMsg.setImpact(localLoginInfo.getImpact());
                }
            }
            // The box is cleared only if it still holds exactly the sent text, so anything typed
            // while the request ran is kept.
            if ((!StringUtils.isEmpty(this.fragment.contentEdit.getText().toString())) && (this.fragment.contentEdit.getText().toString().equals(paramRequestType.getNetParamsMap().get("content"))))
                this.fragment.contentEdit.setText(null);
            if (this.fragment.pagerAdapter != null) {
                if (!insertCommentIntoAdapter(str, paramBabyDayCommentMsg, this.fragment.currentIndex))
                    insertCommentIntoAdapter(str, paramBabyDayCommentMsg, this.fragment.pagerAdapter.findPositionById(str));

            }
        } else {
            // Falls back to a generic message when no error text was recorded.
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
    private boolean insertCommentIntoAdapter(String paramString, BabyDayCommentMsg paramBabyDayCommentMsg, int paramInt) {
        boolean bool = false;
        DayCommentBean localDayCommentBean = paramInt < 0 ? null : this.fragment.pagerAdapter.getDataAtPosition(paramInt);
        if ((localDayCommentBean != null) && (localDayCommentBean.getId().equals(paramString))) {
            BabyDayCommentMsgAdapterNew localBabyDayCommentMsgAdapterNew = this.fragment.pagerAdapter.getMsgAdapter(paramInt);
            if (localBabyDayCommentMsgAdapterNew != null) {
                localBabyDayCommentMsgAdapterNew.addData(0, paramBabyDayCommentMsg);
                localBabyDayCommentMsgAdapterNew.notifyDataSetChanged();
            }
            bool = true;
        }
        return bool;
    }
}
