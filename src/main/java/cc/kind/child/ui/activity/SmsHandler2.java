/*
 * what holds the SDK event and arg1 its result; a completed event other than a code request does
 * nothing, and nothing runs once the activity is finishing.
 */
package cc.kind.child.ui.activity;

import android.os.Handler;
import android.os.Message;

import cn.smssdk.SMSSDK;

/**
 * Shows the SMS SDK results on the screen: a sent code starts the resend countdown, an error is
 * shown through handleSmsError.
 */
class SmsHandler2 extends Handler {
	final SMSAuthActivity activity;

	SmsHandler2(SMSAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.arg1 == SMSSDK.RESULT_COMPLETE) {
			if (msg.what == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				activity.startCountdown();
			}
		} else {
			// In mode 2 the phone field is enabled again after a failed SDK event.
			if (activity.mode == 2) {
				activity.telEditText.setEnabled(true);
			}
			activity.handleSmsError(msg.obj);
		}
	}
}
