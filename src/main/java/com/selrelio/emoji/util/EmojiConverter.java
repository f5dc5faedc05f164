package com.selrelio.emoji.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows the emoji codes and their pictures: the code "[000]" written in a text stands for the
 * drawable f_static_000, and so on to "[020]". The map keeps the keyboard's order.
 */
public class EmojiConverter {

	/** The number of emoji pictures, f_static_000 to f_static_020. */
	private static final int EMOJI_COUNT = 21;

	private static EmojiConverter instance;

	/** The emoji map: the code in the text to the picture number. */
	private final Map<String, String> emojiMap = new LinkedHashMap<String, String>();

	private EmojiConverter() {
		for (int i = 0; i < EMOJI_COUNT; i++) {
			String number = String.format("%03d", i);
			emojiMap.put("[" + number + "]", number);
		}
	}

	public static synchronized EmojiConverter getInstance() {
		if (instance == null) {
			instance = new EmojiConverter();
		}
		return instance;
	}

	public Map<String, String> getEmojiMap() {
		return emojiMap;
	}

	/**
	 * The length of the emoji code that ends at end in text, or 0 when none does.
	 */
	public int codeLengthBefore(CharSequence text, int end) {
		for (String code : emojiMap.keySet()) {
			int start = end - code.length();
			if (start >= 0 && code.contentEquals(text.subSequence(start, end))) {
				return code.length();
			}
		}
		return 0;
	}

	/**
	 * Puts a picture span of the given size over each emoji code in text, in place of the spans a
	 * previous call left, whose animation ends. Dynamic pictures are decoded frame by frame and
	 * animate; listener hears each new frame.
	 */
	public void addEmojis(Context context, Spannable text, int size, boolean dynamic,
			AnimatedEmojiDrawable.FrameListener listener) {
		for (DynamicDrawableSpan old : text.getSpans(0, text.length(), DynamicDrawableSpan.class)) {
			if (old instanceof EmojiSpan || old instanceof ImageSpan) {
				text.removeSpan(old);
			}
			if (old instanceof EmojiSpan) {
				((EmojiSpan) old).stop();
			}
		}
		Resources res = context.getResources();
		String content = text.toString();
		for (Map.Entry<String, String> entry : emojiMap.entrySet()) {
			int id = res.getIdentifier("f_static_" + entry.getValue(), "drawable",
					context.getPackageName());
			if (id == 0) {
				continue;
			}
			int start = content.indexOf(entry.getKey());
			while (start >= 0) {
				int end = start + entry.getKey().length();
				DynamicDrawableSpan span;
				if (dynamic) {
					span = new EmojiSpan(new AnimatedEmojiDrawable(res, size,
							res.openRawResource(id), listener));
				} else {
					Drawable drawable = res.getDrawable(id);
					drawable.setBounds(0, 0, size, size);
					span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				}
				text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = content.indexOf(entry.getKey(), end);
			}
		}
	}
}
