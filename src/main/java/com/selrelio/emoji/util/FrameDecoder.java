/*
 * Decodes a picture stream into a list of frames and a matching list of delays that share the same
 * index. read must run before the getters, and the getters throw for an index at or past
 * getFrameCount.
 */
package com.selrelio.emoji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the frames of an emoji picture and the time each stays up. The pictures here are still
 * images: a picture gives one frame, shown for DEFAULT_DELAY ms; a stream that is no picture gives
 * none.
 */
public class FrameDecoder {

	/** How long a still frame stays up, in ms. */
	static final int DEFAULT_DELAY = 100;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();

	private final List<Integer> delays = new ArrayList<Integer>();

	public void read(InputStream in) {
		// Both lists are emptied first, so a stream that does not decode leaves zero frames rather
		// than the previous picture's.
		frames.clear();
		delays.clear();
		if (in == null) {
			return;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				frames.add(bitmap);
				delays.add(DEFAULT_DELAY);
			}
		} finally {
			try {
				// Runs even when decoding throws, so the stream is closed here whatever happens,
				// and the caller must not use it again.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int index) {
		return frames.get(index);
	}

	public int getDelay(int index) {
		return delays.get(index);
	}
}
