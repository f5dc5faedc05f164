/*
 * Starts and stops one stream. connect uses a locally stored session entry, login resolves the
 * relay through ConnectTask, and both end by creating the two queues, the RelayClient and the
 * SessionMonitorThread, which does the rest. The package-private fields are read and written
 * directly by ConnectTask and the monitor thread. stop tears down the monitor first, then the
 * connection, then the decode threads.
 */
package app.decoder;

import app.utility.AppConfig;
import app.utility.ExtendedSession;

public final class StreamSession {
	String serverIp = "";
	int serverPort = 0;
	String sessionKey = "";
	String userName = "";
	FrameQueue sendQueue;
	FrameQueue receiveQueue;
	RelayClient relayClient;
	SessionMonitorThread monitorThread;
	DecodeThread2 heartbeat = null;
	DecodeThread decodeThread = null;
	FrameListener listener = null;
	/**
	 * Cleared by stop; the monitor also sets it true when it starts.
	 */
	boolean running = true;
	boolean threadDone = true;
	private boolean started = false;

	/**
	 * Returns -1 when no entry matches or isFlagD is false, -2 when isFlagH is true, and 1 once
	 * the monitor is started. The connection itself proceeds asynchronously.
	 */
	public final int connect(String sessionId, String sessionKey) {
		String serverIp = "";
		int serverPort = 0;
		ExtendedSession session = AppConfig.getInstance().findInList(sessionId, sessionKey);
		if (null != session) {
			if (!session.isFlagD())
				return -1;
			if (session.isFlagH())
				return -2;
			serverIp = session.getExtraText();
			serverPort = session.getExtraCode();
			this.serverIp = serverIp;
			this.serverPort = serverPort;
			this.sessionKey = sessionKey;
			this.sendQueue = new FrameQueue();
			this.receiveQueue = new FrameQueue();
			this.relayClient = new RelayClient(this.sendQueue, this.receiveQueue);
			this.monitorThread = new SessionMonitorThread(this);
			this.monitorThread.start();
		} else {
			return -1;
		}
		return 1;
	}

	/**
	 * Only wakes the heartbeat thread, so it does nothing until data has first arrived and
	 * heartbeat exists.
	 */
	public final void pause() {
		if ((null != this.heartbeat)) {
			this.heartbeat.wakeUp();
		}
	}

	/**
	 * Sends only while connected. A null relayClient, before connect or login or after stop,
	 * throws NullPointerException, which is caught and printed.
	 */
	public final void sendControl(int resolutionType, int mode, int extra) {
		try {
			if (this.relayClient.isConnected())
				this.relayClient.send(CommandBuilder.getInstance().buildControlPacket(resolutionType, mode, extra));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setListener(FrameListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns immediately. Success or status -5 arrives later through the listener, so setListener
	 * must be called first. timeout becomes ConnectTask's retries value.
	 */
	public final void login(String[] cloudServers, int timeout, String sessionKey, String account, String password) {
		try {
			ConnectTask connectTask = new ConnectTask(this, cloudServers, timeout, account, password, sessionKey);
			new Thread(connectTask).start();
		} catch (Exception e) {
			e.printStackTrace();
			this.listener.onStatus(-5);
		}
	}

	/**
	 * Clears running and waits up to about 700 ms for the monitor to set threadDone, then
	 * interrupts it. The relay is disconnected before the decode threads are stopped. Each step
	 * catches its own exception so later steps still run, and nulling the fields makes a repeated
	 * stop skip them.
	 */
	public final void stop() {
		this.running = false;
		int waitCount = 0;
		while (!this.threadDone) {
			try {
				if (waitCount > 6) {
					this.monitorThread.interrupt();
					break;
				}
				Thread.sleep(100L);
				waitCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (null != this.monitorThread) {
				this.monitorThread.interrupt();
				this.monitorThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null != this.relayClient) {
				this.relayClient.setEnabled(true);
				this.relayClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null != this.heartbeat) {
				this.heartbeat.stopDecoding();
				this.heartbeat = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null != this.decodeThread) {
				this.decodeThread.stopDecoding();
				this.decodeThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
