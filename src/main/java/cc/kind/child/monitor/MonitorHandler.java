/*
 * Turns player status codes from PlayCallback into UI changes on the activity's thread. Every
 * message first dismisses the loading dialog that startPlayer opened. Code 100 means playback
 * started: it unlocks rotation, keeps the screen on and saves a snapshot. Codes 101 and 102, and
 * any unknown code, open fixed error dialogs, while 103 shows the callback's own text.
 */
package cc.kind.child.monitor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import cc.kind.child.R;
import cc.kind.child.babynews.ImageProcessor;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

class MonitorHandler extends Handler {
	
	//引用外部Activity
	final MonitorActivity activity;
	
	MonitorHandler(MonitorActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismiss();
		}
		switch(msg.what){
		case 100://成功播放视频监控逻辑
			if (LogUtils.DEBUG) {
				LogUtils.d(MonitorActivity.TAG, "成功播放视频监控=====>");
			}
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			//屏幕常亮
			PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
	    	// Each code 100 creates a new lock and replaces the one stored on the activity.
	    	activity.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
	    	activity.wakeLock.acquire ();
			
			// 播放成功，获取截图,保存
			if (activity.playView!=null) {
				final Bitmap bitmap = activity.playView.getBitmap();
				if (bitmap!=null&&!bitmap.isRecycled() &&  
						activity.nodeInfo!=null && !StringUtils.isEmpty(activity.nodeInfo.getNodeImage())){
					// The frame is scaled to 480 by 320 and written to the node's image path;
					// snapshotSaved then makes finish report that path so the list refreshes its
					// thumbnail.
					new ImageProcessor(LogUtils.DEBUG).scaleAndSave(bitmap, new File(activity.nodeInfo.getNodeImage()), new ImageSize(480,320), false);				
					activity.snapshotSaved = true;
				}
			}
			break;
		//链接服务器失败逻辑  也就是网络原因导致
		case 101:
    		activity.showErrorDialog(activity.getString(R.string.c_monitor_msg_7));
			break;
		case 102://播放视频监控失败
			activity.showErrorDialog(activity.getString(R.string.c_monitor_msg_6));
			break;
		case 103://显示回调带回的错误信息
			// msg.obj holds the status string that PlayCallback attached.
			String errorMsg=(String)msg.obj;
			activity.showErrorDialog(errorMsg);
			break;
		default:
			activity.showErrorDialog(activity.getString(R.string.c_monitor_msg_7));
			break;
		}
		
	}

}
