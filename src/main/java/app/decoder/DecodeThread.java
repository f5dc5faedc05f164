/*
 * Plays queued audio frames against the wall clock and decodes them by the codec id packed into
 * each frame header, handing PCM to a FrameListener. The run loop holds each frame until 500 ms
 * after its due time and drops or re-bases when far behind. AAC, MP3 and GSM decoders are created
 * on the first frame of their codec. MP3 output is drained chunk by chunk with a helper
 * StartDecodeThread. stopDecoding clears running, waits for run to raise stopped, then releases
 * the GSM and MP3 decoders.
 */
package app.decoder;

import com.mp3.MP3Decoder;

import szy.aac.AacDecoder;
import szy.gsm.GSMCodec;

public final class DecodeThread extends Thread {
	private FrameQueue source;
	// running from creation, so a stopDecoding that comes before run holds
	private boolean running = true;
	/**
	 * Starts true, is set false when run begins and true when it exits; stopDecoding polls it.
	 */
	private boolean stopped = true;
	private FrameListener listener;
	private GSMCodec gsmCodec = null;
	private int gsmHandle = -1;
	MP3Decoder mp3Decoder = null;
	private AacDecoder aacDecoder = null;
	/**
	 * Package-visible flag that stopDecoding waits on, for up to seven 100 ms polls, while it is
	 * false.
	 */
	boolean decodingMp3 = true;
	private int samples;
	private int channels;
	private int bits;
	private StartDecodeThread mp3StartThread = null;

	public final void stopDecoding() {
		this.running = false;
		// Polls every 50 ms; after the seventh sleep (about 350 ms) it interrupts this thread and
		// stops waiting.
		int waitCount = 0;
		while (!this.stopped) {
			try {
				Thread.sleep(50L);
				waitCount++;
				if (waitCount > 6) {
					super.interrupt();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.stopped = true;
		// Resetting the handle to -1 makes run create a new GSM codec on the next GSM frame.
		if ((null != this.gsmCodec) && (this.gsmHandle >= 0)) {
			this.gsmCodec.Release(this.gsmHandle);
			this.gsmCodec = null;
			this.gsmHandle = -1;
		}
		if (null != this.mp3Decoder) {
			this.mp3Decoder.Release();
			int count = 0;
			try {
				// the StartDecode thread is only interrupted if it does not finish in time
				while (!this.decodingMp3) {
					Thread.sleep(100L);
					count++;
					if (count > 6) {
						this.mp3StartThread.interrupt();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.mp3StartThread = null;
			this.mp3Decoder = null;
		}
	}

	@Override
	public final void run() {
		this.stopped = false;
		try {
			long startTimeStamp = -1L;
			int discardCount = 0;
			MediaFrame frame = null;
			// Scratch buffer for AAC output; decoded bytes are copied into an exact-size pcm array
			// before delivery.
			byte[] outPcm = new byte[20480];
			byte[] pcm = null;
			int decodedSize = 0;
			while (this.running) {
				frame = this.source.pollFrame();
				if (null == frame) {
					try {
						Thread.sleep(20L);
					} catch (Exception ignored) {
					}
				} else {

					// A one-byte frame acts as a marker that resets the clock base and leaves
					// discard mode.
					if (frame.getDataLength() == 1) {
						startTimeStamp = -1L;
						discardCount = 0;
					}
					// In discard mode, frames more than 500 ms from their due time are skipped;
					// the first one within 500 ms ends the mode.
					if (discardCount != 0) {
						if (Math.abs(System.currentTimeMillis() - startTimeStamp - frame.getTimestamp()) > 500L) {
							continue;
						}
						discardCount = 0;
					}

					if (startTimeStamp == -1L) {
						// Maps frame timestamps onto wall time: a first frame stamped 1000 at now
						// 50000 gives base 49000.
						startTimeStamp = System.currentTimeMillis() - frame.getTimestamp();
					}

					// Holds the frame until 500 ms past its due time. With base 49000, a frame
					// stamped 1200 arriving at 50300 has elapsed 100 and waits until about 50700.
					long elapsed = Math.abs(System.currentTimeMillis() - startTimeStamp - frame.getTimestamp());
					while ((elapsed < 500L) && (this.running)) {
						try {
							Thread.sleep(20L);
							elapsed = System.currentTimeMillis() - startTimeStamp - frame.getTimestamp();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// More than 2 s late: with fewer than 20 frames queued the clock is re-based,
					// otherwise later frames are discarded until they are back within 500 ms.
					if (elapsed > 2000L) {
						if (this.source.frameCount() < 20) {
							startTimeStamp = System.currentTimeMillis() - frame.getTimestamp();
						} else
							discardCount = 1;
					}

					// Header layout: codec in bits 28 and up, bit depth in 24-27, channels in
					// 16-23, samples in the low 16 bits.
					int codec = (int) (frame.getHeader() >> 28);
					this.samples = ((int) (frame.getHeader() & 0xFFFF));
					this.channels = ((int) (frame.getHeader() >> 16 & 0xFF));
					this.bits = ((int) (frame.getHeader() >> 24 & 0xF));
					switch (codec) {
						case 0:
							decodedSize = 0;
							break;
						case 1:
							// Starts at 1 so decoding proceeds once a decoder exists; Init's
							// result is only checked when the decoder is created.
							int ret = 1;
							if (null == this.aacDecoder) {
								this.aacDecoder = new AacDecoder();
								ret = this.aacDecoder.Init();
							}
							if (ret > 0) {
								decodedSize = this.aacDecoder.Decode(frame.getData(), frame.getOffset(), outPcm, this.samples, this.bits);
								if (decodedSize > 0) {
									pcm = new byte[decodedSize];
									System.arraycopy(outPcm, 0, pcm, 0, decodedSize);
								}
							} else {
								decodedSize = 0;
							}
							break;
						case 3:
							if (null == this.mp3Decoder) {
								this.mp3Decoder = new MP3Decoder();
								pcm = new byte[1152];
								this.mp3Decoder.Init();
								if (null == this.mp3StartThread) {
									this.mp3StartThread = new StartDecodeThread(this);
									this.mp3StartThread.start();
								}
							}
							// Every available PCM chunk is delivered inside this loop, so
							// decodedSize is zeroed afterwards to skip the shared delivery below.
							this.mp3Decoder.AddMP3Data(frame.getData(), frame.getOffset());
							do {
								decodedSize = this.mp3Decoder.GetPcmData(pcm);
								if (decodedSize > 0) {
									byte[] pcmToPlay = new byte[decodedSize];
									System.arraycopy(pcm, 0, pcmToPlay, 0, decodedSize);
									if (null != this.listener)
										this.listener.onFrameSized(pcmToPlay, pcmToPlay.length, this.samples, this.channels, this.bits);
								}
							}
							while (decodedSize > 0);

							decodedSize = 0;

							break;
						case 4:
							if (this.gsmHandle < 0) {
								this.gsmCodec = new GSMCodec();
								this.gsmHandle = this.gsmCodec.Init();
							}
							// each 33-byte GSM frame decodes to 320 bytes of PCM, sized for every packet
							int count = frame.getOffset() / 33;
							pcm = new byte[count * 320];
							if (this.gsmHandle >= 0) {
								decodedSize = this.gsmCodec.DecodeAudioData(frame.getData(), frame.getOffset(), pcm, this.gsmHandle);
							} else {
								decodedSize = 0;
							}
							break;
						case 2:
						default:
							decodedSize = 0;
					}
					if (decodedSize > 0) {
						// For AAC, the decoder's sample rate replaces the one from the header.
						if ((codec == 1) && (null != this.aacDecoder)) {
							this.samples = this.aacDecoder.GetSamplerates();
						}
						if ((null != pcm) && (null != this.listener)) {
							this.listener.onFrameSized(pcm, pcm.length, this.samples, this.channels, this.bits);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after the loop ends or an exception escapes it, which ends stopDecoding's wait.
		this.stopped = true;

		super.run();
	}

	public DecodeThread(FrameListener listener, FrameQueue queue) {
		this.listener = listener;
		this.source = queue;
	}
}
