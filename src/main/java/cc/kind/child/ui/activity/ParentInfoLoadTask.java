/*
 * Callback that fetches one family member for ParentInfoActivity. doInBackground posts the request
 * params to url_parentRefer and parses the data part on IM_000. onPostExecute stores the bean in
 * activity.parentBean before calling fillData, so fillData sees the loaded member.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

/**
 * Loads the family member the screen was opened for (url_parentRefer: pid) and shows it as if it
 * had been passed in.
 */
class ParentInfoLoadTask implements AsyncTaskCallback<Void, Void, ParentBean> {
	private String errorMessage;
	final ParentInfoActivity activity;

	ParentInfoLoadTask(ParentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.showDialog();
		}
	}

	@Override
	public ParentBean doInBackground(RequestType requestType, Void... params) {
		String[] d = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_parentRefer,
				requestType.getNetParamsMap());
		ParentBean bean = null;
		// d[0] is the status and d[1] the payload. If parsing yields null on IM_000, errorMessage
		// stays unset and the generic c_msg_30 toast shows.
		if ("IM_000".equals(d[0])) {
			bean = JsonUtil.parseDataObject(d[1], ParentBean.class);
		} else {
			errorMessage = d[1];
		}
		return bean;
	}

	@Override
	public void onPostExecute(RequestType requestType, ParentBean bean) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismissDialog();
		}
		if (bean != null) {
			activity.parentBean = bean;
			activity.fillData();
		} else if (StringUtils.isEmpty(errorMessage)) {
			ToastUtils.showShortToast(R.string.c_msg_30);
		} else {
			ToastUtils.showShortToast(errorMessage);
		}
		// The task is released on every outcome, after the result or message has been shown.
		activity.cancelLoadTask();
	}
}
