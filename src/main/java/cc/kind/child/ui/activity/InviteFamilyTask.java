/*
 * The background step stores the reply's code and message in fields for onPostExecute, which
 * chooses one outcome: a titled reply opens the link dialog with the original parameters, and a
 * plain success sets the activity's result and starts the share request. A failure shows the
 * server message, or c_msg_30 when that is blank. The load dialog is shown before and hidden
 * after, and the activity's invite request is released in every case.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.InviteFamilyInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.ShareContent;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

/**
 * Invites a relative (url_inviteParent: bid, userid, impact, name, tel). When the number already
 * has an account the reply names it (id, title, thumb) and the user is asked to link it to the
 * baby (SetRelevancyTask with the same fields); otherwise the relative is added, handed back to
 * the family circle (its request 220) with the id the reply gives, and the invitation link is fetched
 * for sharing (InviteShareCallback).
 */
class InviteFamilyTask implements AsyncTaskCallback<Void, Void, InviteFamilyInfo> {
    private String code;
    private String errorMessage;
    final InviteFamilyInfoActivity activity;

    InviteFamilyTask(InviteFamilyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public InviteFamilyInfo doInBackground(RequestType requestType, Void... params) {
        String[] d = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_inviteParent,
                requestType.getNetParamsMap());
        // The code is kept even on failure, so onPostExecute can tell a success without data from
        // an error.
        code = d[0];
        if ("IM_000".equals(d[0])) {
            return JsonUtil.parseDataObject(d[1], InviteFamilyInfo.class);
        }
        errorMessage = d[1];
        return null;
    }

    @Override
    public void onPostExecute(RequestType requestType, InviteFamilyInfo info) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }
        activity.cancelInviteRequest();
        // A non-empty title marks an existing account; a success with no title falls to the next
        // branch.
        if (info != null && !StringUtils.isEmpty(info.getTitle())) {
            activity.shareInfo = info;
            activity.showShareDialog(requestType.getNetParamsMap());
        } else if ("IM_000".equals(code)) {
            // info can be null on success, and invited then leaves id and thumb null.
            activity.setResult(Activity.RESULT_OK, invited(requestType.getNetParamsMap(), info));
            // The share path is keyed by phone number: a tel of 123 gives invite?tel=123.
            activity.startShareRequest("invite?tel=" + requestType.getNetParamsMap().get("tel"), new ShareContent());
        } else if (StringUtils.isEmpty(errorMessage)) {
            ToastUtils.showShortToast(R.string.c_msg_30);
        } else {
            ToastUtils.showShortToast(errorMessage);
        }
    }

    /**
     * The result for the family circle: the relative as InviteFamilyActivity reads it, with the id
     * (and picture) the invite's answer gave, as a reload would.
     */
    static Intent invited(Map<String, String> map, InviteFamilyInfo info) {
        ParentBean parent = new ParentBean();
        parent.setId(info == null ? null : info.getId());
        parent.setName(map.get("name"));
        parent.setTel(map.get("tel"));
        parent.setThumb(info == null ? null : info.getThumb());
        // impact is parsed from its parameter string, with 0 as the fallback.
        parent.setImpact(StringUtils.toInt(map.get("impact"), 0));
        // ParentBean must be Parcelable or Serializable for putExtra to accept it under
        // INTENT_EXTRA_KEY_DATA.
        return new Intent().putExtra("INTENT_EXTRA_KEY_DATA", parent);
    }
}
