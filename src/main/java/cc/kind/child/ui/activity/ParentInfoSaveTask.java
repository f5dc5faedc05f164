/*
 * Callback for the save request of ParentInfoActivity: doInBackground posts the request params and
 * reduces the reply to null or an error text. onPostExecute releases the task; on success it
 * copies title and impact from the sent params into the session and the baby's matching parent
 * entry, then sets hasResult and finishes.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.Map;

/**
 * Saves the user's own name and relation to the baby (url_setParentData: bid, title, tel,
 * old_tel, impact). On success the session takes the new values and the screen closes with a
 * result. The result is null on success, else the message to show.
 */
class ParentInfoSaveTask implements AsyncTaskCallback<Void, Void, String> {
	final ParentInfoActivity activity;

	ParentInfoSaveTask(ParentInfoActivity activity) {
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
		String[] d = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_setParentData,
				requestType.getNetParamsMap());
		if ("IM_000".equals(d[0])) {
			return null;
		}
		// A failure with an empty message still returns non-null text (c_msg_30), so null means
		// success and nothing else.
		return StringUtils.isEmpty(d[1]) ? activity.getString(R.string.c_msg_30) : d[1];
	}

	@Override
	public void onPostExecute(RequestType requestType, String error) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismissDialog();
		}
		activity.cancelUpdateTask();
		if (error != null) {
			ToastUtils.showShortToast(error);
			return;
		}
		Map<String, String> map = requestType.getNetParamsMap();
		String name = map.get("title");
		// impact comes from the sent string with 0 passed as the fallback, e.g. "3" gives 3.
		int impact = StringUtils.toInt(map.get("impact"), 0);
		if (activity.loginInfo != null) {
			activity.loginInfo.setParent_name(name);
			activity.loginInfo.setImpact(impact);
			if (activity.babyInfo != null && activity.babyInfo.getParents() != null) {
				for (ParentBean parent : activity.babyInfo.getParents()) {
					// Matches on the session's parent id, so only the user's own entry takes the
					// new name and impact.
					if (parent.getId() != null && parent.getId().equals(activity.loginInfo.getParent_id())) {
						parent.setName(name);
						parent.setImpact(impact);
					}
				}
			}
		}
		activity.hasResult = true;
		activity.finish();
	}
}
