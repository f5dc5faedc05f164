/*
 * Performs the cloud login for a StreamSession on a background thread. A server selector supplies
 * a relay address, a camera client authenticates there, and on success the session's server
 * address, key, queues and relay client are filled in and its monitor thread is started. Every
 * failure path reports status -5 to the session's listener, which must already be set or the
 * report throws NullPointerException.
 */
package app.decoder;

import java.util.Map;

import szy.client.CameraClient;
import szy.client.ServerSelector;
import szy.command.ServerResponse;

final class ConnectTask implements Runnable {
		private StreamSession owner;
		private final String[] servers;
		private final int retries;
		private final String account;
		private final String password;
		private final String sessionKey;

		ConnectTask(StreamSession session, String[] servers, int retries, String account,
				String password, String sessionKey) {
			this.owner = session;
			this.servers = servers;
			this.retries = retries;
			this.account = account;
			this.password = password;
			this.sessionKey = sessionKey;
		}

		@Override
		public final void run() {
			ServerSelector serverManager = new ServerSelector(this.servers, this.retries);
			// Only result codes 1 and 5 count as usable; a null response or any other code ends
			// with status -5.
			ServerResponse response = serverManager.request(this.account, "2.1.6", 6L);
			if ((null != response) && (
				(response.getResult() == 1) || (response.getResult() == 5))) {
				CameraClient cameraClient = new CameraClient();
				if (cameraClient.connect(response.getIp(), response.getPort())) {
					Map authResult = cameraClient.authenticateCamera(this.account, this.password, this.sessionKey, 5L);
					cameraClient.setKeepAlive(true);
					if ((null != authResult) && ("1".equals(authResult.get("result")))) {
						this.owner.serverIp = ((String) authResult.get("serverip"));
						// serverport must parse as a decimal integer. A missing or non-numeric
						// value throws NumberFormatException out of run, and then no status is
						// reported.
						this.owner.serverPort = Integer.valueOf((String) authResult.get("serverport")).intValue();
						this.owner.sessionKey = this.sessionKey;
						this.owner.sendQueue = new FrameQueue();
						this.owner.receiveQueue = new FrameQueue();
						this.owner.relayClient = new RelayClient(this.owner.sendQueue, this.owner.receiveQueue);
						this.owner.monitorThread = new SessionMonitorThread(this.owner);
						this.owner.monitorThread.start();
					} else {
						this.owner.listener.onStatus(-5);
					}
				} else {
					this.owner.listener.onStatus(-5);
				}
			} else {
				this.owner.listener.onStatus(-5);
			}
		}
	}
