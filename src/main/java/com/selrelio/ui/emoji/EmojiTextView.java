/*
 * Converts every text set on it into a SpannableStringBuilder carrying the converter's picture
 * spans, sized to 1.2 times the text size. It redraws when an animated frame changes.
 */
package com.selrelio.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.kind.child.R;

import com.selrelio.emoji.util.AnimatedEmojiDrawable;
import com.selrelio.emoji.util.EmojiConverter;

/**
 * A TextView that shows each emoji code of its text as the emoji's picture, one line high.
 * The attribute isDynamic (styleable Emojicon) makes the pictures animate.
 */
public class EmojiTextView extends TextView implements AnimatedEmojiDrawable.FrameListener {

	private boolean dynamic;

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
		dynamic = a.getBoolean(R.styleable.Emojicon_isDynamic, false);
		a.recycle();
		// Text applied while the superclass constructor ran was converted with dynamic still
		// false. Setting it again uses the attribute's value.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		// The spans go on a new builder, so the caller's CharSequence is left unchanged. The
		// requested buffer type is always replaced by SPANNABLE.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		EmojiConverter.getInstance().addEmojis(getContext(), builder,
				(int) (getTextSize() * 1.2f), dynamic, this);
		super.setText(builder, BufferType.SPANNABLE);
	}

	@Override
	public void onFrameChanged() {
		invalidate();
	}
}
