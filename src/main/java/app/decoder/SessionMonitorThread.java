/*
 * Keeps a StreamSession's relay connection alive: it reconnects and logs in, reports failures to
 * the session listener as status codes, and once data arrives starts a DecodeThread2 on the send
 * queue and a DecodeThread on the receive queue. It reads and writes the session's fields directly
 * and marks its own lifetime in threadDone.
 */
package app.decoder;

final class SessionMonitorThread extends Thread {
	private StreamSession owner;

	SessionMonitorThread(StreamSession hostSession) {
		this.owner = hostSession;
	}

	/**
	 * Makes up to three attempts while the session runs: a failed connect sleeps 200 ms and
	 * retries, a login without acknowledgement disables the client and retries. An already
	 * connected client skips straight to login. Returns true only when the login is acknowledged.
	 */
	private boolean connectWithRetry() {
		boolean flag = false;
		int i = 0;
		while ((this.owner.running) && (i <= 2)) {
			try {
				if ((this.owner.running) && (!this.owner.relayClient.isConnected()) && (
				!this.owner.relayClient.connect(this.owner.serverIp, this.owner.serverPort))) {
					Thread.sleep(200L);
					i++;
					continue;
				}
				byte[] loginPacket = CommandBuilder.getInstance().buildLoginPacket(this.owner.sessionKey,
						this.owner.userName);
				if (!this.owner.relayClient.sendAndWaitAck(loginPacket, 3L)) {
					this.owner.relayClient.setEnabled(false);
					i++;
					continue;
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return flag;
	}

	@Override
	public final void run() {
		this.owner.threadDone = false;
		int connectFailCount = 0;
		int loopCount = 0;
		while (this.owner.running) {
			try {
				// While idle past seven polls, the client is disabled on counts 7 and 14.
				if (loopCount > 6) {
					if (loopCount % 7 == 0)
						this.owner.relayClient.setEnabled(false);
				}
				// Sixteen idle polls in a row end monitoring with status -3; three failed
				// reconnects end it with -4.
				if (loopCount > 15) {
					if (null != this.owner.listener) {
						this.owner.listener.onStatus(-3);
					}
					break;
				} else {
					if (connectFailCount > 2) {
						if (null != this.owner.listener)
							this.owner.listener.onStatus(-4);
						break;
					} else {
						if (!this.owner.relayClient.isConnected()) {
							if (!connectWithRetry()) {
								this.owner.relayClient.setEnabled(false);
								connectFailCount++;
								continue;
							}
							// A non-positive login result ends monitoring: -1 and -2 are
							// forwarded, any other value is reported as 0, and with no listener it
							// just exits.
							if (this.owner.relayClient.getResultCode() <= 0) {
								if (null == this.owner.listener) {
									break;
								}
								int i = this.owner.relayClient.getResultCode();
								if (i == -1) {
									this.owner.relayClient.getValue();
									this.owner.listener.onStatus(i);
									break;
								}
								if (i == -2) {
									this.owner.listener.onStatus(i);
									break;
								}
								this.owner.listener.onStatus(0);
								break;
							}

							connectFailCount = 0;
						}

						// Each worker is started once; after data arrives the loop sleeps 1 s and
						// resets the idle count.
						if (this.owner.relayClient.waitForData(1L)) {
							if (null == this.owner.heartbeat) {
								this.owner.heartbeat = new DecodeThread2(this.owner.listener, this.owner.sendQueue);
								this.owner.heartbeat.start();
							}
							if (null == this.owner.decodeThread) {
								this.owner.decodeThread = new DecodeThread(this.owner.listener, this.owner.receiveQueue);
								this.owner.decodeThread.start();
							}
							Thread.sleep(1000L);
							loopCount = 0;
						} else {
							loopCount++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		this.owner.threadDone = true;
		super.run();
	}
}
