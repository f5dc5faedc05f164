/*
 * Builds one GridView page for every PAGE_SIZE emojis in the converter's map and pages them in a
 * ViewPager with a circle indicator. Grid taps and the backspace key go to up to three listeners.
 * The static input and backspace helpers edit an EditText directly, and backspace treats a whole
 * code as one unit. replaceSelection is shared by input and by the EmojiListener path.
 */
package com.selrelio.ui.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cc.kind.child.R;

import com.selrelio.emoji.util.EmojiConverter;
import com.selrelio.emoji.util.EmojiGridAdapter;
import com.selrelio.emoji.util.EmojiViewPageAdapter;
import com.selrelio.ui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: pages of emoji pictures and a backspace key. A chosen emoji is handed, as its
 * code, to each listener set; the static helpers put a code into an EditText or take the last
 * character or code out of it.
 */
public class EmojiKeyboard extends LinearLayout {

	/** Emojis on one page: three rows of seven. */
	static final int PAGE_SIZE = 21;

	/** Hears the emoji chosen and the backspace key. */
	public interface OnEmojiListener {
		void onEmojiSelected(String name);

		void onBackspace();
	}

	/** Hears the emoji chosen and the backspace key. */
	public interface OnEmojiInputListener {
		void onEmojiSelected(String code);

		void onBackspace();
	}

	/** Hears the whole text of the focused field with the chosen emoji put in, and the backspace key. */
	public interface EmojiListener {
		void onInputText(String text);

		void onDeleteText();

		void onInputVoice();

		void onInputSelection();
	}

	/**
	 * The three listener fields are optional and independent. Every one that is set is told, in
	 * the order of these fields.
	 */
	private OnEmojiListener onEmojiListener;

	private OnEmojiInputListener emojiInputListener;

	private EmojiListener emojiListener;

	public EmojiKeyboard(Context context) {
		this(context, null);
	}

	public EmojiKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.emoji_keyboard, this, true);

		int count = EmojiConverter.getInstance().getEmojiMap().size();
		List<GridView> pages = new ArrayList<GridView>();
		// Rounds up: 21 codes make one page, because i = 1 fails 21 < 21, while 22 codes would
		// make two.
		for (int i = 0; i * PAGE_SIZE < count; i++) {
			GridView page = (GridView) inflater.inflate(R.layout.emoji_grid, null);
			final EmojiGridAdapter adapter = new EmojiGridAdapter(context, i, PAGE_SIZE);
			page.setAdapter(adapter);
			page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object code = adapter.getItem(position);
					// A tap whose adapter item is null sends nothing.
					if (code != null) {
						onEmoji((String) code);
					}
				}
			});
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.emoji_keyboard_vp);
		pager.setAdapter(new EmojiViewPageAdapter(pages));
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.emoji_keyboard_indicator);
		indicator.setViewPager(pager);
		if (pages.size() < 2) {
			// INVISIBLE rather than GONE keeps the indicator's space, so the layout does not
			// shift.
			indicator.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.emoji_keyboard_iv_backspace).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackspace();
			}
		});
	}

	public void setEmojiListener(OnEmojiListener listener) {
		this.onEmojiListener = listener;
	}

	public void setEmojiListener(EmojiListener listener) {
		this.emojiListener = listener;
	}

	public void setEmojiInputListener(OnEmojiInputListener listener) {
		this.emojiInputListener = listener;
	}

	void onEmoji(String code) {
		if (onEmojiListener != null) {
			onEmojiListener.onEmojiSelected(code);
		}
		if (emojiInputListener != null) {
			emojiInputListener.onEmojiSelected(code);
		}
		if (emojiListener != null) {
			// The focused view is looked up in the whole window, not just in this panel.
			View focused = getRootView().findFocus();
			if (focused instanceof EditText) {
				EditText edit = (EditText) focused;
				// The code goes into a new Editable built from the field's text, so the field
				// itself is not changed. The listener gets the text as it would read with the code
				// in: "ab" with the cursor at 1 gives "a[003]b".
				Editable text = Editable.Factory.getInstance().newEditable(edit.getText());
				replaceSelection(text, code);
				emojiListener.onInputText(text.toString());
			} else {
				// With no focused EditText, only the code is sent.
				emojiListener.onInputText(code);
			}
		}
	}

	void onBackspace() {
		if (onEmojiListener != null) {
			onEmojiListener.onBackspace();
		}
		if (emojiInputListener != null) {
			emojiInputListener.onBackspace();
		}
		if (emojiListener != null) {
			emojiListener.onDeleteText();
		}
	}

	/** Puts the emoji code in place of the field's selection, or at its cursor. */
	public static void input(View view, String code) {
		if (view instanceof EditText && code != null) {
			replaceSelection(((EditText) view).getText(), code);
		}
	}

	/** Takes out the selection, else the emoji code or the one character before the cursor. */
	public static void backspace(View view) {
		if (!(view instanceof EditText)) {
			return;
		}
		Editable text = ((EditText) view).getText();
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		// A negative start means the text has no cursor, so the cursor is treated as sitting at
		// the end.
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			// Min and max handle a selection dragged backwards, where start is past end.
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			int length = EmojiConverter.getInstance().codeLengthBefore(text, start);
			// "hi[003]" with the cursor at 7 loses the whole "[003]" and leaves "hi". "hi" with
			// the cursor at 2 loses only "i".
			text.delete(start - (length > 0 ? length : 1), start);
		}
	}

	private static void replaceSelection(Editable text, String code) {
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		if (start < 0) {
			start = end = text.length();
		}
		// An empty selection makes this a plain insert at the cursor.
		text.replace(Math.min(start, end), Math.max(start, end), code);
	}
}
