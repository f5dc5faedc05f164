package com.selrelio.emoji.util;

import android.os.Handler;

/**
 * The Class AnimationTicker.
 */
class AnimationTicker implements Runnable {
	
	/** The span. */
	final EmojiSpan span;

	/** The handler. */
	private final Handler handler;

	/**
	 * Instantiates a new animation ticker.
	 *
	 * @param span the span
	 * @param handler the handler
	 */
	AnimationTicker(EmojiSpan span, Handler handler) {
		this.span = span;
		this.handler = handler;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		((AnimatedEmojiDrawable) span.drawable).advanceFrame();
		// The wait is the duration of the frame just selected, so each frame stays up for its own
		// delay. Reposting itself keeps the loop running on the handler's thread until the span's
		// stop removes it.
		handler.postDelayed(this, ((AnimatedEmojiDrawable) span.drawable)
				.getCurrentDuration());
	}
}
