/*
 * Forwards each player status event to MonitorActivity's handler as a message, with the status
 * code as what and the text as obj, so MonitorHandler reacts on its own thread.
 */
package cc.kind.child.monitor;

import android.os.Message;

import cc.kind.child.util.LogUtils;

import app.utility.StatusListener;

class PlayCallback implements StatusListener {

	final MonitorActivity activity;

	PlayCallback(MonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayEvent(int status, String statusStr) {
		if (LogUtils.DEBUG) {
			LogUtils.d(MonitorActivity.TAG, "视频播放回调=====>" + status + "===" + statusStr);
		}
		Message msg = new Message();
		msg.what = status;
		msg.obj = statusStr;
		activity.handler.sendMessage(msg);
	};

}
