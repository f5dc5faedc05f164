/*
 * Speaks the relay protocol over a MinaClient connection. onMessage locates marker strings in each
 * raw message: acknowledgements set resultCode and value and release ackSignal, and media blocks
 * become MediaFrames offered to one of two FrameQueues. Callers on other threads block in
 * sendAndWaitAck on ackSignal or in waitForData on dataSignal. sessionActive and firstFrame track
 * switches between message forms so the first frame after a switch carries the flag DecodeThread
 * resets on.
 */
package app.decoder;

import com.alvotec.MessageListener;
import com.alvotec.MinaClient;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import szy.command.LoginInfo2;

public final class RelayClient implements MessageListener {
	private MinaClient client = null;
	private int resultCode = 0;
	private int value = 0;
	private FrameQueue dataQueue = null;
	private FrameQueue frameQueue = null;
	private boolean sessionActive = false;
	private boolean firstFrame = false;
	/**
	 * Starts with no permits. Each acknowledgement releases one, and sendAndWaitAck consumes it;
	 * an acknowledgement that arrives before the wait starts is kept as a permit.
	 */
	private Semaphore ackSignal = new Semaphore(0);
	/**
	 * Drained and then released on every media message, so repeated messages leave a single
	 * permit.
	 */
	private Semaphore dataSignal = new Semaphore(0);

	public RelayClient(FrameQueue dataQueue, FrameQueue frameQueue) {
		this.client = new MinaClient((byte) 0x0);
		this.client.resetIdleTime(60);
		this.client.setSessionReuse(false);
		this.client.setListener(this);
		this.dataQueue = dataQueue;
		this.frameQueue = frameQueue;
	}

	/**
	 * Builds one frame from a block at offset with a headerLen-byte header and offers it to
	 * frameQueue. For non-video blocks, the word at offset+8 is the decode header. In the 12-byte
	 * form its top bits also choose the payload size: 0 gives 180 bytes, 4 gives 330, and anything
	 * else drops the block. The 20-byte form reads the size at offset+12 and accepts 0 to 10239.
	 * Video blocks keep a header of 0, so in the 8-byte form they get 180 bytes. Blocks too short
	 * for their header plus payload are ignored.
	 */
	private void deliverFrame(byte[] data, int offset, boolean isVideo, int headerLen) {
		byte[] payload = null;
		long timestamp = 0L;
		if (offset < 0 || data.length - offset < headerLen) {
			return;
		}
		if (!isVideo) {
			timestamp = LoginInfo2.readLong(data, offset + 8, 4, Boolean.valueOf(true));
		}

		if (headerLen == 20) {
			int chunkSize = (int) LoginInfo2.readLong(data, offset + 12, 4, Boolean.valueOf(true));
			if (chunkSize >= 0 && chunkSize < 10240) {
				payload = new byte[chunkSize];
			}
		} else {
			switch ((int) (timestamp >> 28)) {
				case 0:
					payload = new byte[180];
					break;
				case 4:
					payload = new byte[330];
					break;
				default:
					break;
			}

		}

		if (payload != null && data.length - offset - headerLen >= payload.length) {
			if (isVideo)
				System.arraycopy(data, offset + headerLen, payload, 0, payload.length);
			else
				System.arraycopy(data, offset + headerLen, payload, 0, payload.length);
			MediaFrame frame = new MediaFrame();
			long ts = LoginInfo2.readLong(data, offset + 4, 4, Boolean.valueOf(true));
			if (!isVideo) {
				try {
					if (headerLen == 20) {
						// In the 20-byte form, the word at offset+16 is shifted right by one,
						// dropping bit 0, which onMessage reads as the active flag.
						int reserved = (int) (LoginInfo2.readLong(data, offset + 16, 4, Boolean.valueOf(true)) >> 1);
						frame.setDataLength(reserved);
					} else {
						// In the 12-byte form, the byte after the payload is used. If that byte
						// lies past the array, the exception is swallowed and dataLength stays 0.
						frame.setDataLength(data[offset + headerLen + payload.length]);
					}
				} catch (Exception ignored) {
				}
			}

			// While firstFrame is pending, the first frame delivered with sessionActive false gets
			// dataLength 1.
			if ((!this.sessionActive) && (this.firstFrame)) {
				this.firstFrame = false;
				frame.setDataLength(1);
			}
			frame.setTimestamp(ts);
			frame.setData(payload);
			// The decoders read the payload length from here as the byte count.
			frame.setOffset(payload.length);
			frame.setType(1);
			frame.setHeader(timestamp);
			this.frameQueue.offerFrame(frame);
		}
	}

	@Override
	public final void onClosed() {
	}

	/**
	 * Messages shorter than 5 bytes are ignored. When the command marker is found, the byte after
	 * it selects the kind: 2 is an acknowledgement and 14 wraps a media block found by a second
	 * marker. Otherwise the code tries, in turn, a row-framed message ending in "<!ROW>" and three
	 * bare block forms.
	 */
	@Override
	public final void onMessage(Object obj) {
		byte[] data = (byte[]) obj;
		if (data.length >= 5) {
			String markerBytes = LoginInfo2.reverse("TCMD");
			int pos = LoginInfo2.indexOf(markerBytes, data);
			if (pos >= 0) {
				if (data[(pos + 4)] == 2) {
					try {
						// Status 1 sets resultCode 1, 4 sets 0, 10 sets -2, and 5 sets -1 and also
						// stores the next int in value. Any other status releases nothing, so
						// sendAndWaitAck times out.
						int status = LoginInfo2.readInt(data, pos + 5);
						switch (status) {
							case 1:
								this.resultCode = 1;
								this.ackSignal.release();
								break;
							case 4:
								this.resultCode = 0;
								this.ackSignal.release();
								break;
							case 5:
								this.resultCode = -1;
								this.value = LoginInfo2.readInt(data, pos + 9);
								this.ackSignal.release();
								break;
							case 10:
								this.resultCode = -2;
								this.ackSignal.release();
								break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (data[(pos + 4)] == 14) {
					pos = LoginInfo2.indexOf(LoginInfo2.reverse("AUSZ"), data);
					if (pos >= 0) {
						// The command-wrapped forms set sessionActive true. The bare forms below
						// set it false, and a change from true arms firstFrame.
						this.sessionActive = true;
						deliverFrame(data, pos, false, 12);
						this.dataSignal.drainPermits();
						this.dataSignal.release();
					} else {
						pos = LoginInfo2.indexOf(LoginInfo2.reverse("AUYR"), data);
						if (pos >= 0) {
							this.sessionActive = true;
							deliverFrame(data, pos, true, 8);
							this.dataSignal.drainPermits();
							this.dataSignal.release();
						}
					}
				}
			} else {
				String audioMarker = LoginInfo2.reverse("VDYR");
				pos = LoginInfo2.indexOf(audioMarker, data);
				if (pos >= 0) {
					int rowPos = LoginInfo2.indexOf("<!ROW>", data);
					// The terminator must lie more than 31 bytes past the marker. The payload
					// excludes the 28-byte header and the 3 bytes before the terminator: a marker
					// at 0 and a terminator at 100 give 69 bytes copied from byte 28.
					if (rowPos > pos + 31) {
						long timestamp = LoginInfo2.readLong(data, pos + 4, 4, Boolean.valueOf(true));
						int sequence = (int) LoginInfo2.readLong(data, pos + 12, 2, Boolean.valueOf(true));
						int streamId = (int) LoginInfo2.readLong(data, pos + 14, 2, Boolean.valueOf(true));
						int payloadSize = rowPos - pos - 28 - 3;
						byte tailFlags = data[(data.length - 2)];
						byte rowFlag = data[(rowPos - 1)];
						long frameInfo = LoginInfo2.readLong(data, pos + 24, 4, Boolean.valueOf(true));
						int flags = (int) (frameInfo >> 11 & 0x1F);
						int bitsPerSample = (int) (frameInfo >> 16 & 0x1);
						int channelCount = (int) (frameInfo >> 17 & 0x1);
						int isI = (int) (LoginInfo2.readLong(data, pos + 20, 4, Boolean.valueOf(true)) >> 31 & 0x1);
						// The frame is type 1 when bit 31 of the word at pos+20 is set or the byte
						// before the terminator is 1. Type 1 is what lets FrameQueue restart after
						// an overflow.
						int type = (isI != 1) && (rowFlag != 1) ? 0 : 1;
						// out-of-range header value: fall back to the trailer byte, then to 12
						if (flags <= 0 || flags > 30) {
							if (tailFlags > 0 && tailFlags <= 30) {
								flags = tailFlags;
							} else {
								flags = 12;
							}
						}
						byte[] payload = new byte[payloadSize];
						System.arraycopy(data, pos + 28, payload, 0, payloadSize);
						MediaFrame frame = new MediaFrame();
						frame.setTimestamp(timestamp);
						frame.setData(payload);
						frame.setOffset(payloadSize);
						frame.setType(type);
						frame.setFlags(flags);
						frame.setBitsPerSample(bitsPerSample);
						frame.setChannelCount(channelCount);
						// The codec is the byte three before the terminator, one of the three
						// bytes excluded from the payload.
						frame.setCodec(data[(rowPos - 3)]);
						frame.setSequenceNumber(sequence);
						frame.setStreamId(streamId);
						this.dataQueue.offerFrame(frame);
					}

					// Released even when the terminator check fails, so waitForData still counts
					// the message as data.
					this.dataSignal.drainPermits();
					this.dataSignal.release();
				} else {
					pos = LoginInfo2.indexOf(LoginInfo2.reverse("AUSZ"), data);
					if (pos >= 0) {
						if (this.sessionActive) {
							this.firstFrame = true;
						}
						this.sessionActive = false;
						deliverFrame(data, pos, false, 12);
						this.dataSignal.drainPermits();
						this.dataSignal.release();
					} else {
						pos = LoginInfo2.indexOf(LoginInfo2.reverse("AUEX"), data);
						if (pos >= 0) {
							// At least 20 bytes must follow the marker before the word at pos+16
							// is read. Its bit 0 is the active flag, and a change to active arms
							// firstFrame.
							if (data.length - pos < 20) {
								return;
							}
							int exFlags = (int) LoginInfo2.readLong(data, pos + 16, 4, Boolean.valueOf(true));
							boolean active = false;
							if ((exFlags & 0x1) == 1) {
								active = true;
							}
							if ((active != this.sessionActive) && (active)) {
								this.firstFrame = true;
							}

							this.sessionActive = active;
							deliverFrame(data, pos, false, 20);
							this.dataSignal.drainPermits();
							this.dataSignal.release();
						} else {
							pos = LoginInfo2.indexOf(LoginInfo2.reverse("AUYR"), data);
							if (pos >= 0) {
								if (this.sessionActive) {
									this.firstFrame = true;
								}
								this.sessionActive = false;
								deliverFrame(data, pos, true, 8);
								this.dataSignal.drainPermits();
								this.dataSignal.release();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * StreamSession passes true when stopping; the monitor passes false when it abandons a
	 * connection attempt.
	 */
	public final void setEnabled(boolean justClose) {
		this.client.disconnect(justClose);
	}

	public final void send(byte[] packet) {
		this.client.send(packet);
	}

	/**
	 * Waits up to one second for the permit left by the latest media message and consumes it.
	 * Returns false on timeout or interruption.
	 */
	public final boolean waitForData(long timeout) {
		boolean result = false;
		try {
			result = this.dataSignal.tryAcquire(1L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public final boolean connect(String ip, int port) {
		return this.client.connect(ip, port);
	}

	/**
	 * Sends the packet, then waits up to 3 s for an acknowledgement. resultCode and value describe
	 * the reply only when this returns true.
	 */
	public final boolean sendAndWaitAck(byte[] packet, long timeout) {
		boolean result = false;
		try {
			this.client.send(packet);
			result = this.ackSignal.tryAcquire(3L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public final boolean isConnected() {
		return this.client.isConnected();
	}

	public final int getResultCode() {
		return this.resultCode;
	}

	public final int getValue() {
		return this.value;
	}
}
