/*
 * Owns one CameraClient, connects it, and starts or stops the HeartbeatThread that keeps it alive.
 * The package-visible connected and heartbeat fields are what the thread reads to decide when to
 * stop.
 */
package szy.client;

import app.utility.AppConfig;
import app.utility.ResultDispatcher;

public final class ConnectionManager {
	public ConnectionManager() {
		client = new CameraClient();
		connected = false;
		heartbeat = null;
	}
	
	CameraClient client;
	
	boolean connected;

	HeartbeatThread heartbeat;

	public final CameraClient getClient() {
		return client;
	}

	public final void setListener(ResultDispatcher listener) {
		if (client != null) {
			client.setListener(listener);
		}
	}

	/**
	 * Returns true at once when already connected. Otherwise it disconnects and pauses one second
	 * after each failed attempt, so two failures take about two seconds.
	 */
	public final boolean ensureConnected(int MaxOfTry) {
		if (client.isConnected()) {
			return true;
		}
		int i = 0;
		do {
			// 固定尝试两次，不使用参数
			if (i >= 2) {
				break;
			}
			if (client.connect(AppConfig.getInstance().getAppId(), // 服务器地址
					AppConfig.getInstance().getPlatform())// 服务器端口
			) {
				return true;
			}
			try {
				client.setKeepAlive(false);// 休眠一秒
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			++i;
		} while (true);
		return false;
	}

	public final void startHeartbeat() {
		if (heartbeat == null) {
			heartbeat = new HeartbeatThread(this);
			heartbeat.start();
		}
	}

	/**
	 * Interrupting wakes the thread from its sleep; with connected false and heartbeat cleared,
	 * its loop ends at the next check.
	 */
	public final void stopHeartbeat() {
		connected = false;
		if (heartbeat != null) {
			heartbeat.interrupt();
			heartbeat = null;
		}
	}
}
