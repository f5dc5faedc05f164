/*
 * onPreExecute shows the activity's load dialog. doInBackground reads bid and localThumb from the
 * request parameters and uploads through NetUtils.uploadThumb. onPostExecute hides the dialog and
 * releases the activity's task, then either shows the error or stores the new thumb, reloads the
 * avatar and marks the data as changed.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the cropped baby picture (localThumb), then saves it as the baby's avatar
 * (url_getNewBabyThumb: bid, thumb). The result is the saved path, null on failure.
 */
class BabyThumbTask implements AsyncTaskCallback<Void, Void, String> {
    private String errorMessage;
    final BabyInfoActivity activity;

    BabyThumbTask(BabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public String doInBackground(RequestType requestType, Void... params) {
        Map<String, String> netParams = requestType.getNetParamsMap();
        // Null when the activity has no baby info; it is passed on unchanged.
        String kindergartenId = activity.babyInfo == null ? null : activity.babyInfo.getKindergarten_id();
        Map<String, String> save = new HashMap<String, String>();
        save.put("bid", netParams.get("bid"));
        String[] reply = NetUtils.uploadThumb(activity.getApplicationContext(), kindergartenId, netParams.get("localThumb"),
                R.string.url_getNewBabyThumb, save);
        // IM_000 is the success code; reply[1] is then the saved path, and otherwise the server's
        // message.
        if ("IM_000".equals(reply[0])) {
            return reply[1];
        }
        errorMessage = reply[1];
        return null;
    }

    @Override
    public void onPostExecute(RequestType requestType, String thumb) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismissDialog();
        }
        // Runs before the null check, so the task is released on failure as well.
        activity.cancelThumbTask();
        if (thumb == null) {
            ToastUtils.showShortToast(StringUtils.isEmpty(errorMessage)
                    ? activity.getString(R.string.c_msg_30) : errorMessage);
            return;
        }
        if (activity.babyInfo != null) {
            activity.babyInfo.setBaby_thumb(thumb);
        }
        // The avatar view is reloaded from the returned path, not from the local file.
        ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(thumb, "!t150"),
                activity.avatarView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
        // Set only on success, so a failed upload leaves the flag as it was.
        activity.dataChanged = true;
    }
}
