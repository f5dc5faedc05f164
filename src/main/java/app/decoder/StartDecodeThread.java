/*
 * Runs the MP3 decoder's StartDecode on its own thread. It clears DecodeThread's decodingMp3 for
 * the duration, so stopDecoding can wait for StartDecode to return. An exception is swallowed and
 * leaves decodingMp3 false.
 */
package app.decoder;

final class StartDecodeThread extends Thread {
	private DecodeThread owner;

	StartDecodeThread(DecodeThread hostThread) {
		this.owner = hostThread;
	}

	@Override
	public final void run() {
		try {
			this.owner.decodingMp3 = false;
			this.owner.mp3Decoder.StartDecode();
			this.owner.decodingMp3 = true;
		} catch (Exception ignored) {
		}
		super.run();
	}
}
