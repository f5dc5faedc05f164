/*
 * Turns each SDK callback into a message on activity.handler, which delivers it on that handler's
 * own thread; the result goes in arg1 and arg2 is always 0.
 */
package cc.kind.child.ui.activity;

import android.os.Message;

import cn.smssdk.EventHandler;

/**
 * Hands each SMS SDK result to the screen's handler (SmsHandler2): what = event, arg1 = result,
 * obj = data. The SDK may call it on any thread.
 */
class SmsEventHandler extends EventHandler {
	final SMSAuthActivity activity;

	SmsEventHandler(SMSAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		Message msg = activity.handler.obtainMessage(event, result, 0, data);
		activity.handler.sendMessage(msg);
	}
}
