/*
 * Task that posts a parent comment for the homework item identified by the activity's
 * dayCommentId. postComment sends the request and, on "IM_000", builds a HomeworkComment from the
 * sent text, the logged-in parent and the returned data object. Any failure leaves the result null
 * and may set errorMessage. showResult then hands the comment to the activity and finishes it, or
 * shows the message as a toast.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.business.homework.HomeworkComment;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论
 */
class SendCommentTask extends BaseTask {

    final SendCommentActivity activity;

    /**
     * The comment text is captured at construction and used both in the request and in the built
     * comment.
     */
    private final String content;

    /**
     * Written by postComment and read by showResult; when it is null or empty, the c_msg_14
     * fallback is used.
     */
    private String errorMessage;

    SendCommentTask(SendCommentActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return postComment((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((HomeworkComment) result);
    }

    protected HomeworkComment postComment(Void... params) {
        BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        final LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        HomeworkComment comment = null;
        // Both baby info and login info are required; if either is missing, no request is made and
        // the c_login_msg_1 text becomes the error.
        if (info != null && loginInfo != null) {
            String parent_id = loginInfo.getParent_id();
            int impact = loginInfo.getImpact();
            Map<String, String> map = new HashMap<>();
            map.put("homeid", activity.dayCommentId);
            map.put("info", content);//评论内容
            map.put("type", "parent");
            map.put("kindergarten_id", info.getKindergarten_id());// 幼儿园id

            // The returned array carries a status code at index 0 and a JSON body at index 1.
            String[] result = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_homeworkComment, map);
            if ("IM_000".equals(result[0])) {
                try {
                    // Only id, impact, addtime and thumb come from the response's data object;
                    // text, type and sender fields are filled in locally. A missing key throws
                    // JSONException, which discards the comment, and because errorMessage stays
                    // unset the c_msg_14 fallback is shown.
                    String string = new JSONObject(result[1]).getJSONObject("data").getString("id");
                    JSONObject jsonObject = new JSONObject(result[1]).getJSONObject("data");
                    comment = new HomeworkComment();
                    comment.id = string;
                    comment.info = content;
                    comment.type = "parent";
                    comment.from_id = parent_id;
                    comment.from_impact = impact;
                    comment.impact = jsonObject.getInt("impact");
                    comment.addtime = jsonObject.getLong("addtime");
                    comment.thumb = jsonObject.getString("thumb");
                } catch (JSONException e) {
                    e.printStackTrace();
                    comment = null;
                }
            } else {
                // For any other code, the second element is kept as the message to show.
                errorMessage = result[1];
            }
        } else {
            errorMessage = activity.getApplicationContext()
                    .getString(R.string.c_login_msg_1);
        }

        return comment;
    }

    protected void showResult(HomeworkComment result) {
        if (result != null) {
            // homeworkComment is set before finish so it is already in place when the activity
            // closes.
            activity.homeworkComment = result;
            activity.finish();
        } else {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = activity.getApplicationContext().getString(R.string.c_msg_14);
            }
            ToastUtils.showShortToast(errorMessage);
        }
    }
}
