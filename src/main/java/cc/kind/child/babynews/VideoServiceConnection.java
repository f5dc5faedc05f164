/*
 * Receives bind callbacks for the download service on behalf of VideoPlayer, storing the binder
 * and redrawing rows that asked for status too early.
 */
package cc.kind.child.babynews;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.kind.child.service.BindDownloadVideoService;
import cc.kind.child.util.LogUtils;

class VideoServiceConnection implements ServiceConnection {

	final VideoPlayer player;

	VideoServiceConnection(VideoPlayer videoplayer) {
		player = videoplayer;
	}

	public void onServiceDisconnected(ComponentName componentname) {
		if (LogUtils.DEBUG) {
			LogUtils.d("<VideoUtils>", (new StringBuilder()).append("onServiceDisconnected=====>").append(componentname).toString());
		}
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		if (LogUtils.DEBUG) {
			LogUtils.d("<VideoUtils>", (new StringBuilder()).append("onServiceConnected----->").append(ibinder).toString());
		}
		if (player.binders != null && ibinder != null) {
			// Inserted at index 0, so get(0) is always the latest binder. After unbind binders is
			// null, and a late connection is ignored.
			player.binders.add(0, (BindDownloadVideoService.ServiceBinder) ibinder);
		}
		if (player.playerHelper != null) {
			// Refresh runs only if some row asked for download status before the service
			// connected.
			if (player.pendingPlay) {
				player.playerHelper.onRefresh();
			}
		}
	}
}
