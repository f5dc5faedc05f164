package com.selrelio.emoji.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The Class AnimatedEmojiDrawable.
 *
 * @see android.graphics.drawable.AnimationDrawable
 */
public class AnimatedEmojiDrawable extends AnimationDrawable {

	/**
	 * The listener interface for receiving frame events.
	 * It is notified each time the drawable advances to its next frame.
	 */
	public interface FrameListener {

		/**
		 * On frame changed.
		 */
		void onFrameChanged();
	}

	/** The frame index. */
	private int frameIndex = 0;

	/** The listener. */
	private FrameListener listener;

	/**
	 * Instantiates a new animated emoji drawable.
	 *
	 * @param res the resource
	 * @param size the size
	 * @param data the data
	 * @param listener the listener
	 * @see #listener
	 */
	public AnimatedEmojiDrawable(Resources res, int size, InputStream data,
			FrameListener listener) {// size <= 0 keeps the bitmap's own size
		// Frames are added in decoder order, each with the decoder's delay. A positive size forces
		// square bounds: size 48 gives 0,0,48,48 for any bitmap. Otherwise a 72 by 60 bitmap keeps
		// 0,0,72,60. EmojiSpan sizes and places the emoji from these bounds.
		this.listener = listener;
		FrameDecoder decoder = new FrameDecoder();
		decoder.read(data);
		
		Drawable frame;
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			Bitmap bitmap = decoder.getFrame(i);
			frame = new BitmapDrawable(res, bitmap);
			if (size > 0) {
				frame.setBounds(0, 0, size, size);
			} else {
				frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			
			addFrame(frame, decoder.getDelay(i));
			if (i == 0) {
				if (size > 0) {
					frame.setBounds(0, 0, size, size);
				} else {
					frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
			}
		}
		
	}

	/**
	 * Advance frame.
	 */
	public void advanceFrame() {
		// This keeps its own index rather than AnimationDrawable's running state, and wraps at the
		// frame count: with 3 frames it goes 0, 1, 2, 0. With no frames the modulo divides by zero
		// and throws ArithmeticException.
		frameIndex = (frameIndex + 1) % this.getNumberOfFrames();
		if (listener != null) {
			listener.onFrameChanged();
		}
	}

	/**
	 * Gets the current duration.
	 *
	 * @return the current duration
	 */
	public int getCurrentDuration() {
		// This needs at least one decoded frame.
		return getDuration(frameIndex);
	}

	/**
	 * Gets the current frame.
	 *
	 * @return the current frame
	 */
	public Drawable getCurrentFrame() {
		return getFrame(frameIndex);
	}
}
