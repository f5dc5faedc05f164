/*
 * Callback that requests a code for SMSAuthActivity: doInBackground posts the params and parses
 * the data part into SmsInfo. onPostExecute stores the channel in noteChannel, then either has the
 * SDK send the code to the sent region and tel or starts the countdown at once. The task is
 * released last, on every outcome.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.SmsInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import cn.smssdk.SMSSDK;

/**
 * Asks the server for a verification code (url_note_one: tel, type, region[, old_tel]). The reply
 * names the channel: "mob" means the SMS SDK sends the code, any other channel means the server
 * has sent it. The channel is kept for the check (SmsVerifyTask).
 */
class SmsInfoLoadTask implements AsyncTaskCallback<Void, Void, SmsInfo> {
	/**
	 * Channel value that hands sending over to the SMS SDK; it is compared with equals, so the
	 * case must match.
	 */
	static final String CHANNEL_SDK = "mob";
	private String errorMessage;
	final SMSAuthActivity activity;

	SmsInfoLoadTask(SMSAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.showDialog();
		}
	}

	@Override
	public SmsInfo doInBackground(RequestType requestType, Void... params) {
		String[] d = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_note_one,
				requestType.getNetParamsMap());
		SmsInfo info = null;
		// A null reply leaves both info and errorMessage null, which leads to the c_msg_30 toast.
		if (d != null && "IM_000".equals(d[0])) {
			info = JsonUtil.parseDataObject(d[1], SmsInfo.class);
		} else if (d != null) {
			errorMessage = d[1];
		}
		return info;
	}

	@Override
	public void onPostExecute(RequestType requestType, SmsInfo info) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismissDialog();
		}
		if (info != null) {
			activity.noteChannel = info.getNoteChannel();
			if (CHANNEL_SDK.equals(info.getNoteChannel())) {
				// The countdown is not started on this branch; SmsHandler2 starts it on a
				// completed EVENT_GET_VERIFICATION_CODE.
				SMSSDK.getVerificationCode(requestType.getNetParamsMap().get("region"),
						requestType.getNetParamsMap().get("tel"));
			} else {
				activity.startCountdown();
			}
		} else {
			// In mode 2 the phone field is enabled again after a failed request.
			if (activity.mode == 2) {
				activity.telEditText.setEnabled(true);
			}
			if (StringUtils.isEmpty(errorMessage)) {
				ToastUtils.showShortToast(R.string.c_msg_30);
			} else {
				ToastUtils.showShortToast(errorMessage);
			}
		}
		activity.cancelSendCodeTask();
	}
}
