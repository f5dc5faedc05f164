/*
 * Background loop that restores the connection when it drops and keeps it alive with periodic
 * heartbeats, checking about once a second.
 */
package szy.client;

import android.util.Log;

import app.utility.AppConfig;

final class HeartbeatThread extends Thread {

	private ConnectionManager manager;

	HeartbeatThread(ConnectionManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		long lastSendTime = 0L;
		boolean result;
		// Set here, so the false written by stopHeartbeat ends the loop at its next check. A thread
		// that stopHeartbeat dropped, or a later startHeartbeat replaced, ends there too.
		manager.connected = true;
		while (manager.connected && manager.heartbeat == this) {
			try {
				// 重连接服务器
				if (!manager.client.isConnected()) {
					result = false;
					int i = 0;
					// Gives up this round after five failures, counting each failed two-attempt
					// connect and each rejected reconnect; a successful connect loops back to send
					// the reconnect.
					while (manager.connected && manager.heartbeat == this && i <= 4) {
						if (!manager.client.isConnected()) {
							if (!manager.ensureConnected(2)) {
								i++;
							}
							continue;
						}
						if (manager.client.reconnect(AppConfig
								.getInstance().getVersionName(),
								AppConfig.getInstance().getChannel(),
								AppConfig.getInstance().getUrl(),
								"244",
								AppConfig.getInstance().getToken(),
								8L)) {
							result = true;
							break;
						}
						manager.client.setKeepAlive(false);
						i++;
					}
					if (!result) {
						Log.i("1234", "重连失败");
						// 重连失败时跳过本轮心跳，重新开始重连
						continue;
					}
				}
				// 距上次发送超过心跳间隔时发送心跳
				if (System.currentTimeMillis() - lastSendTime > AppConfig.getInstance().getTimeout()) {
					manager.client.sendHeartbeat();
					lastSendTime = System.currentTimeMillis();
				}
				// 超过三个心跳间隔未收到心跳回复则断开连接
				if (System.currentTimeMillis()
						- manager.client.getLastHeartbeat() > (AppConfig
						.getInstance().getTimeout() * 3)) {
					// With a 30000 ms timeout, heartbeats go out every 30 s and 90 s without a
					// reply disconnects. Resetting both times makes the next pass reconnect and
					// resend at once instead of disconnecting again.
					manager.client.setKeepAlive(false);
					lastSendTime = 0L;
					manager.client.setLastHeartbeat(System.currentTimeMillis());
				}
				Thread.sleep(1000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Thread.run does nothing here, since no Runnable was given to the constructor.
		super.run();
	}
}
