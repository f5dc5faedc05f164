/*
 * Fetches an invitation link from the server for InviteFamilyInfoActivity and opens the invite
 * share dialog with it. The background step posts the request parameters. On status IM_000 it
 * reads data.url from the JSON body; otherwise it saves the body as errorMessage. handleResult
 * hides the loading dialog. If a link came back and the request tag is a ShareContent, it fills
 * that content with the link and a message built from the baby's name, then shows the dialog. An
 * empty result shows the server message or a fallback string.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.ShareContent;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.share.ShareHelper;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import org.json.JSONObject;

class InviteShareCallback implements AsyncTaskCallback {
    private String errorMessage;
    final InviteFamilyInfoActivity activity;

    InviteShareCallback(InviteFamilyInfoActivity activity) {
        this.activity = activity;

    }

    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchShareUrl(requestType, (Void[]) params);
    }

    public void onPostExecute(RequestType requestType, Object o) {
        handleResult(requestType, (String) o);
    }

    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }


    public String fetchShareUrl(RequestType requestType, Void... p) {
        String[] d = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_getUrl,
                requestType.getNetParamsMap());
        String jsonString = null;
        if ("IM_000".equals(d[0])) {
            try {
                JSONObject obj = new JSONObject(d[1]);
                JSONObject data = obj.getJSONObject("data");
                // A body with no data object or no url key throws here. The exception is printed
                // and jsonString stays null, so handleResult treats it as failure with no server
                // message.
                jsonString = data.getString("url");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            errorMessage = d[1];
        }

        return jsonString;
    }

    public void handleResult(RequestType requestType, String result) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }
        if (!StringUtils.isEmpty(result)) {
            Object obj = requestType.getTag();
            // A non-empty link with no ShareContent tag does nothing beyond the cleanup at the
            // end.
            if (obj != null && obj instanceof ShareContent) {
                BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
                LoginInfo login = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                // The message needs both account records. Without them, a login prompt toast is
                // shown and the method returns before the final cancelShareRequest call.
                if (info == null || login == null) {
                    ToastUtils.showShortToast(R.string.c_login_msg_1);
                    return;
                }

                ShareContent content = (ShareContent) obj;
                content.setWebUrl(result);
                StringBuilder sb = new StringBuilder();
                sb.append(info.getBaby_name()).append("小朋友的家长邀请您一起关注宝宝成长!");
                content.setContent(sb.toString());
                sb.setLength(0);
                ShareHelper helper = new ShareHelper(activity, "星光乐园邀请函", 5);
                helper.setContent(content);
                helper.showInviteDialog();
            }
        } else {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        }
        activity.cancelShareRequest();
    }
}
