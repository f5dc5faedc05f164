/*
 * Callback for removing a family member in ParentInfoActivity: doInBackground returns the raw
 * reply. onPostExecute releases the task; on IM_000 it drops every entry of the baby's parent list
 * whose id equals the pid that was sent, then sets hasResult and finishes.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.Iterator;

/**
 * Removes a family member from the baby (url_parRelieve: pid). On success the member leaves the
 * baby's parent list and the screen closes with a result.
 */
class ParentUnbindTask implements AsyncTaskCallback<Void, Void, String[]> {
	final ParentInfoActivity activity;

	ParentUnbindTask(ParentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.showDialog();
		}
	}

	@Override
	public String[] doInBackground(RequestType requestType, Void... params) {
		return NetUtils.postRequest(activity.getApplicationContext(), R.string.url_parRelieve,
				requestType.getNetParamsMap());
	}

	@Override
	public void onPostExecute(RequestType requestType, String[] d) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismissDialog();
		}
		activity.cancelRelationTask();
		// A null reply, a reply shorter than two entries, or a failure with an empty message shows
		// c_msg_30; a failure with a message shows that message.
		if (d != null && d.length >= 2 && "IM_000".equals(d[0])) {
			String pid = requestType.getNetParamsMap().get("pid");
			if (activity.babyInfo != null && activity.babyInfo.getParents() != null) {
				// The iterator's remove lets entries be dropped while walking the list, and every
				// match is removed, not only the first.
				Iterator<ParentBean> it = activity.babyInfo.getParents().iterator();
				while (it.hasNext()) {
					if (pid != null && pid.equals(it.next().getId())) {
						it.remove();
					}
				}
			}
			activity.hasResult = true;
			activity.finish();
		} else if (d != null && d.length >= 2 && !StringUtils.isEmpty(d[1])) {
			ToastUtils.showShortToast(d[1]);
		} else {
			ToastUtils.showShortToast(R.string.c_msg_30);
		}
	}
}
