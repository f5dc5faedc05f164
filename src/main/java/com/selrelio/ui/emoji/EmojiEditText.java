/*
 * Keeps emoji pictures over the codes in an editable field by running the converter over the whole
 * text after every edit. It also redraws when an animated picture moves on to its next frame.
 */
package com.selrelio.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cc.kind.child.R;

import com.selrelio.emoji.util.AnimatedEmojiDrawable;
import com.selrelio.emoji.util.EmojiConverter;

/**
 * An EditText that shows each emoji code typed or put into it as the emoji's picture. The text
 * itself keeps the codes, so getText().toString() is what is sent.
 */
public class EmojiEditText extends EditText implements AnimatedEmojiDrawable.FrameListener {

	private boolean dynamic;

	public EmojiEditText(Context context) {
		this(context, null);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
		// Read from the layout attributes. It is false by default, which gives still pictures.
		dynamic = a.getBoolean(R.styleable.Emojicon_isDynamic, false);
		a.recycle();
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Pictures are 1.2 times the text size, so a 20 px font gives 24 px emojis.
				EmojiConverter.getInstance().addEmojis(getContext(), s,
						(int) (getTextSize() * 1.2f), dynamic, EmojiEditText.this);
			}
		});
		// Text set by the superclass constructor, such as text from XML, arrived before the
		// watcher was added, so it is converted here once.
		EmojiConverter.getInstance().addEmojis(context, getText(), (int) (getTextSize() * 1.2f),
				dynamic, this);
	}

	@Override
	public void onFrameChanged() {
		invalidate();
	}
}
