/*
 * Callback that checks the typed code for SMSAuthActivity: doInBackground returns the raw
 * url_note_two reply. onPostExecute releases the task; on IM_000 it calls returnResult with the
 * tel and verification values that were sent, not values taken from the reply.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.Map;

/**
 * Has the server check the typed code (url_note_two: noteChannel, tel, verification, type,
 * region, and for type 2 pid, old_tel[, impact, title]). A passed check hands tel and code back
 * through returnResult.
 */
class SmsVerifyTask implements AsyncTaskCallback<Void, Void, String[]> {
	final SMSAuthActivity activity;

	SmsVerifyTask(SMSAuthActivity activity) {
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
		return NetUtils.postRequest(activity.getApplicationContext(), R.string.url_note_two,
				requestType.getNetParamsMap());
	}

	@Override
	public void onPostExecute(RequestType requestType, String[] d) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismissDialog();
		}
		activity.cancelVerifyTask();
		// Success needs at least two entries with IM_000 first; otherwise a non-empty d[1] is
		// shown, and a null or short reply, or one with an empty message, shows c_msg_30.
		if (d != null && d.length >= 2 && "IM_000".equals(d[0])) {
			Map<String, String> map = requestType.getNetParamsMap();
			activity.returnResult(map.get("tel"), map.get("verification"));
		} else if (d != null && d.length >= 2 && !StringUtils.isEmpty(d[1])) {
			ToastUtils.showShortToast(d[1]);
		} else {
			ToastUtils.showShortToast(R.string.c_msg_30);
		}
	}
}
