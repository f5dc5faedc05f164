/*
 * Plays the live stream of one camera node. The node arrives as a serialized intent extra;
 * initView registers a stop receiver and asks the server for the allowed play time. PlayTimeTask
 * then calls startPlayer and scheduleStop, and an alarm fires StopReceiver when that time runs
 * out. Player status codes travel through PlayCallback into MonitorHandler, which either saves a
 * snapshot and keeps the screen on or opens the error dialog. finish returns the snapshot path
 * with result code 211, and onDestroy cancels the alarm, unregisters the receiver and releases the
 * task and player.
 */
package cc.kind.child.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.bean.MonitorPlayTime;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import app.utility.PlayView;
import app.utility.ServiceManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头监控界面
 */
public class MonitorActivity extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = "<MonitorActivity>";
	PlayView playView;
	private View topBar;
	private FrameLayout playContainer;
	MonitorNodeInfo nodeInfo;
	/**
	 * Set by MonitorHandler after a snapshot is written to the node's image path; finish reads it
	 * to decide whether to return that path.
	 */
	boolean snapshotSaved;
	/**
	 * Created on first use by showErrorDialog and reused for every later error; DismissListener
	 * dismisses it.
	 */
	ConfirmDialog dialog;
	private StopReceiver stopReceiver;
	private CallbackTask<Void, Void, MonitorPlayTime> playTimeTask;
	/**
	 * Stops the player from being released twice when StopReceiver has already released it before
	 * onDestroy runs.
	 */
	private boolean playerReleased;
	private View rootView;
	/**
	 * Null until playback succeeds; MonitorHandler creates and acquires it, and onPause and
	 * onResume release and reacquire it only while it exists.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Built in the field initializer on the thread that creates the activity, so messages from
	 * PlayCallback are handled on that thread's looper.
	 */
	Handler handler = new MonitorHandler(this);
	
	private AsyncTaskCallback<Void, Void, MonitorPlayTime> playTimeCallback = new PlayTimeTask(this);
	
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_monitorlist);
		
		topBar = findViewById(R.id.common_view_top_root);
		TextView top_title = (TextView) findViewById(R.id.common_view_top_tv_title);
		top_title.setText(R.string.c_menu_ui_8);
		initTopLeftView(this);
		
		playContainer = (FrameLayout) findViewById(R.id.monitorlist_playview);
		rootView = findViewById(R.id.monitorlist_root);
		
		if (getIntent()!=null) {
			Serializable data = getIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
			// Without a MonitorNodeInfo extra nothing loads: no receiver is registered and the
			// player never starts, leaving only the title and the back button.
			if (data!=null && data instanceof MonitorNodeInfo) {
				nodeInfo = (MonitorNodeInfo) data;
				top_title.setText(nodeInfo.getNode_name());
				// Registered before the play-time request so the receiver is already listening
				// when scheduleStop sets the alarm.
				registerStopReceiver();
				loadPlayTime();
			}
		}
		return TransitionType.TYPE_RIGHT_IN_RIGHT_OUT;
	}

	final void startPlayer(){
		playContainer.setVisibility(View.VISIBLE);
		Display display = getWindowManager().getDefaultDisplay();
		// The player is square, as wide as the screen, with a 20 px top margin;
		// onConfigurationChanged rebuilds the same layout on return to portrait.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(),display.getWidth());
		params.topMargin = 20;
		playView = new PlayView(this);
		playView.setFillMode(false);
		PlayCallback callback = new PlayCallback(this);
		playView.setCallback(callback);
		playContainer.addView(playView,params);
		//网络断开摄像头断开
		if(!NetUtils.checkNetwork(getApplicationContext())){
			// With no network, code 101 is queued so MonitorHandler shows the connection error
			// dialog; openSource below still runs.
			Message msg = new Message();
    		msg.what = 101;
            handler.sendMessage(msg);
		}
		if (mLoadDialogManager != null) {
			// The loading dialog stays up until MonitorHandler dismisses it on the first status
			// message, whatever its code.
			mLoadDialogManager.show();
		}
		// the camera relay: the settings in values/monitor.xml, or -Dkind.relay=host:port
		String relay = System.getProperty("kind.relay", getString(R.string.monitor_relay_address) + ":" + getResources().getInteger(R.integer.monitor_relay_port));
		// The port follows the last colon: for a value ending in ":9000" the host is everything
		// before that colon and the port is 9000. A value with no colon makes lastIndexOf return
		// -1, and substring(0, -1) then throws.
		int colon = relay.lastIndexOf(':');
		playView.openSource(new String[] { relay.substring(0, colon) }, Integer.parseInt(relay.substring(colon + 1)), nodeInfo.getNode_id(), nodeInfo.getUsername(), nodeInfo.getPassword());
	}
	
	/**
	 * Re-adds the player with new layout params instead of letting the activity restart. Landscape
	 * hides the top bar, blacks the background and stretches the view to the full display width
	 * and height. Portrait restores the bar, the white background and the square width-by-width
	 * size. Rotation only follows the sensor after MonitorHandler receives code 100.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display display = getWindowManager().getDefaultDisplay();
		playContainer.removeView(playView);
		//全屏播放
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//去掉标题栏
			topBar.setVisibility(View.GONE);
			rootView.setBackgroundResource(R.color.black);
			if (playView!=null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.getWidth(),display.getHeight());
				params.gravity = Gravity.CENTER;
				playContainer.addView(playView, params);
				playView.postInvalidate();
			}
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			topBar.setVisibility(View.VISIBLE);
			rootView.setBackgroundResource(R.color.white);
			if (playView!=null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.getWidth(),display.getWidth());
				params.topMargin=20;
				playContainer.addView(playView, params);
				playView.postInvalidate();
			}
		}
	}
	
	/**
	 * The top bar's left view finishes the screen, and finish also returns a saved snapshot path.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_view_top_tv_left:
			finish();
			break;
		}
	}
	
	/**
	 * Requests the play time for this node, sending the kindergarten id as userid. With no
	 * logged-in baby info it only shows a toast, and playback never starts. The reply comes back
	 * through playTimeCallback.
	 */
	private void loadPlayTime() {
		BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (info == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
		} else {
			playTimeTask = new CallbackTask<Void, Void, MonitorPlayTime>();
			Map<String, String> request = new HashMap<String, String>();
			request.put("userid", info.getKindergarten_id());
			if (nodeInfo!=null) {
				request.put("node_id", nodeInfo.getNode_id());
			}
			RequestType requestType = new RequestType();
			requestType.setNetParamsMap(request);
			playTimeTask.setRequestType(requestType);
			playTimeTask.setCallback(playTimeCallback);
			playTimeTask.start2(new Void[] {});
		}
	}

	/**
	 * duration is in seconds: for 600 the alarm fires 600000 ms after now on the elapsed-realtime
	 * clock, waking the device if needed, and broadcasts ACTION_STOP to StopReceiver.
	 */
	void scheduleStop(long duration) {
		Intent intent = new Intent(StopReceiver.ACTION_STOP);
		// Request code 0 and the same action make this PendingIntent match the one cancelStopAlarm
		// builds, so am.cancel finds the pending alarm; FLAG_UPDATE_CURRENT reuses any existing
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + duration * 1000, pi);
	}

	private void cancelStopAlarm() {
		Intent intent = new Intent(StopReceiver.ACTION_STOP);
		PendingIntent pi = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	private void registerStopReceiver() {
		stopReceiver = new StopReceiver();
		IntentFilter filter = new IntentFilter(StopReceiver.ACTION_STOP);
		registerReceiver(stopReceiver, filter);
	}

	/**
	 * stopReceiver is non-null only when initView found a node, so screens that never registered
	 * skip the unregister.
	 */
	private void unregisterStopReceiver() {
		if (stopReceiver != null)
			unregisterReceiver(stopReceiver);
	}
	
	@Override
	public void finish() {
		
		// Result code 211 matches the request code that MonitorListActivity checks; without a
		// saved snapshot no result is set, and the list receives null data.
		if (snapshotSaved && nodeInfo != null) {
			Intent result = new Intent();
			result.putExtra("INTENT_EXTRA_KEY_DATA", nodeInfo.getNodeImage());
			setResult(211, result);
		}
		super.finish();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// wakeLock exists only after playback has started, so resuming before that does nothing.
		if (wakeLock!=null) {
			try {
				wakeLock.acquire();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock!=null) {
			try {
				wakeLock.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Marks the player as released first, then releases the view and the ServiceManager singleton.
	 */
	private void releasePlayer() {
		playerReleased = true;
		if (playView != null)
			playView.release();
		ServiceManager.getInstance().release();
	}

	@Override
	protected void onDestroy() {
		// The alarm is cancelled and the receiver unregistered first, so no stop broadcast reaches
		// a destroyed activity.
		cancelStopAlarm();
		unregisterStopReceiver();
		if (playTimeTask!=null) {
			playTimeTask.release();
			playTimeTask=null;
		}
		playTimeCallback=null;
		if (!playerReleased) {
			releasePlayer();
		}
		// Clears queued PlayCallback messages so MonitorHandler does not open dialogs on a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//监听播放回调{@link PlayCallback},回调消息发送到主线程处理
	
	/**
	 * 显示错误提示对话框
	 * @param errorMsg
	 */
	void showErrorDialog(String errorMsg){
		// One dialog is built on first use and reconfigured on each call, so a second error
		// replaces the message of the first.
		if (dialog == null) {
			dialog = new ConfirmDialog(MonitorActivity.this, R.style.dialog_untran);
		}
		// The dialog cannot be cancelled by touch or by the back key, so DismissListener's button
		// is the only way out, and that button always finishes the activity.
		dialog.withTitle(R.string.c_general_ui_1)
		.withMessage(errorMsg)
		.cancelableOnTouchOutside(false)
		.cancelable(false)
		.withEffect(DialogAnimation.SlideBottom)
		.withDuration(300)
		.withButtonText(R.string.c_general_ui_83)
		.withCustomView(R.layout.custom_view, this)
		.setButtonClick(new DismissListener(this));
		// Showing is skipped when the activity is finishing, and any exception from show is only
		// logged.
		if (!isFinishing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs when the play-time alarm set by scheduleStop goes off. It releases the player at once,
	 * setting playerReleased so onDestroy skips that step. It then shows the time-up dialog, or
	 * simply finishes if the activity is already finishing.
	 */
	final class StopReceiver extends BroadcastReceiver {
	
		final static String ACTION_STOP = "cc.kind.child.monitor.stop";
	
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "onReceive stop monitor=====>");
			}
			releasePlayer();
			if (!isFinishing()) {
				showErrorDialog(getApplicationContext().getString(R.string.c_monitor_msg_9));
			}else {
				finish();
			}
		}
	
	}
	
}
