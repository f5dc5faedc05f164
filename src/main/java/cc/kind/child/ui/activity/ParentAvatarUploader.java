/*
 * Callback for the avatar request of ParentInfoActivity: onPreExecute shows the loading dialog,
 * and doInBackground uploads the file named by the localThumb param. onPostExecute hides the
 * dialog, releases the task and then updates the session, the baby's parent list and avatarView.
 * errorMessage is set in doInBackground and read in onPostExecute, so one instance serves one
 * request.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.ParentBean;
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
 * Uploads the cropped avatar (localThumb), then saves it as the user's picture
 * (url_setParentData: bid, old_tel, thumb). The result is the saved path, null on failure.
 */
class ParentAvatarUploader implements AsyncTaskCallback<Void, Void, String> {
	/**
	 * Server message from a failed upload; when it is null or empty, the toast falls back to
	 * c_msg_30.
	 */
	private String errorMessage;
	final ParentInfoActivity activity;

	ParentAvatarUploader(ParentInfoActivity activity) {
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
		String kindergartenId = activity.babyInfo == null ? null : activity.babyInfo.getKindergarten_id();
		// Only bid and old_tel are sent as save fields; localThumb is passed as the file to
		// upload, not as a field.
		Map<String, String> save = new HashMap<String, String>();
		save.put("bid", netParams.get("bid"));
		save.put("old_tel", netParams.get("old_tel"));
		String[] reply = NetUtils.uploadThumb(activity.getApplicationContext(), kindergartenId, netParams.get("localThumb"),
				R.string.url_setParentData, save);
		// reply[0] is the status and reply[1] the payload. For example, {"IM_000", path} returns
		// path, while any other status returns null and keeps reply[1] as the message.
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
		activity.cancelAvatarTask();
		if (thumb == null) {
			ToastUtils.showShortToast(StringUtils.isEmpty(errorMessage)
					? activity.getString(R.string.c_msg_30) : errorMessage);
			return;
		}
		// Every parent entry whose id equals the session's parent id gets the new path; nothing
		// changes when loginInfo is null, but the image below still loads.
		if (activity.loginInfo != null) {
			activity.loginInfo.setParent_avatar(thumb);
			if (activity.babyInfo != null && activity.babyInfo.getParents() != null) {
				for (ParentBean parent : activity.babyInfo.getParents()) {
					if (parent.getId() != null && parent.getId().equals(activity.loginInfo.getParent_id())) {
						parent.setThumb(thumb);
					}
				}
			}
		}
		ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(thumb, "!t150"),
				activity.avatarView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
		activity.hasResult = true;
	}
}
