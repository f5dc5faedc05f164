/*
 * Callback for MonitorActivity's play-time request. It shows the loading dialog, posts the node
 * and kindergarten ids, and parses the reply into a MonitorPlayTime. A positive end time starts
 * the player and schedules the stop alarm that many seconds ahead. Zero or less shows the
 * unavailable dialog, and no result shows the server's error or a generic toast.
 */
package cc.kind.child.monitor;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.MonitorPlayTime;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class PlayTimeTask implements AsyncTaskCallback<Void, Void, MonitorPlayTime> {

	private String errorMsg;
	//持有外部引用
	final MonitorActivity activity;
	
	PlayTimeTask(MonitorActivity activity){
		this.activity = activity;
	}
	
	@Override
	public MonitorPlayTime doInBackground(RequestType requestType, Void... params) {
		return requestPlayTime(requestType, params);
	}

	@Override
	public void onPostExecute(RequestType requestType, MonitorPlayTime result) {
		onPlayTimeLoaded(requestType, result);
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.show();
		}
	}
	
	public MonitorPlayTime requestPlayTime(RequestType requestType, Void... params) {
		MonitorPlayTime playTime = null;
		String[] result = NetUtils.postRequest(activity.getApplicationContext(),R.string.url_referWatch, requestType.getNetParamsMap());
		// On any status other than IM_000, result[1] is kept as the error text for
		// onPlayTimeLoaded.
		if("IM_000".equals(result[0])){
			playTime = JsonUtil.parseDataObject(result[1], MonitorPlayTime.class);
		}else{
			errorMsg = result[1];
		}
		return playTime;
	}

	public void onPlayTimeLoaded(RequestType requestType, MonitorPlayTime result) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismiss();
		}
		if (result != null) {
			if (result.getEndtime()>0) {
				// The player starts before the alarm is set; getEndtime is passed on as a duration
				// in seconds, so 300 stops playback five minutes later.
				activity.startPlayer();
				activity.scheduleStop(result.getEndtime());
			}else{
				activity.showErrorDialog(activity.getApplicationContext().getString(R.string.c_monitor_msg_8));
			}
		} else {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = activity.getApplicationContext().getString(R.string.c_msg_30);
			}
			ToastUtils.showShortToast(errorMsg);
		}
	}

}
