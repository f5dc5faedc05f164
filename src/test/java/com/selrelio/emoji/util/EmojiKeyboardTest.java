/*
 * Checks that the emoji keyboard and EmojiEditText work together. An activity's content is a
 * LinearLayout holding the edit field and the keyboard, with the keyboard's listener calling the
 * static input and backspace helpers on that field. The test idles the main looper, finds the
 * keyboard's first GridView page by searching its views, and clicks one cell. It then checks the
 * text and the single image span that result. Two presses of the backspace view follow: the first
 * must remove the whole emoji code, the second one plain character.
 */
package com.selrelio.emoji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiKeyboardTest {

	/**
	 * Depth-first search in child order that tests each child before descending into it. It
	 * returns the first GridView met, or null when the tree holds none; assertNotNull turns that
	 * null into a clear failure.
	 */
	private static GridView firstPage(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.View child = group.getChildAt(i);
			if (child instanceof GridView) {
				return (GridView) child;
			}
			if (child instanceof android.view.ViewGroup) {
				GridView found = firstPage((android.view.ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void chosenEmojiLandsInTheEditTextAndBackspaceTakesItOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		final EmojiEditText edit = new EmojiEditText(activity);
		EmojiKeyboard keyboard = new EmojiKeyboard(activity);
		root.addView(edit);
		root.addView(keyboard);
		activity.setContentView(root);
		// Wired as SendBabyNewsEmojiListener wires the keyboard to its field.
		keyboard.setEmojiListener(new EmojiKeyboard.OnEmojiListener() {
			public void onEmojiSelected(String name) {
				EmojiKeyboard.input(edit, name);
			}

			public void onBackspace() {
				EmojiKeyboard.backspace(edit);
			}
		});
		edit.setText("hi");
		// Puts the cursor after both characters of "hi", so the emoji code is expected right after
		// them.
		edit.setSelection(2);

		// Runs the tasks already queued on the main looper, so any work the keyboard posted while
		// setting up its pages is done before the grid is searched for.
		shadowOf(Looper.getMainLooper()).idle();
		GridView page = firstPage(keyboard);
		assertNotNull(page);
		// The cell's code comes from EmojiGridAdapter.
		page.performItemClick(null, 2, 2);
		assertEquals("hi[002]", edit.getText().toString());
		// Exactly one ImageSpan means the inserted code is drawn as a picture, not left as plain
		// text.
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

		// The backspace view's id comes from the app's cc.kind.child.R, even though the keyboard
		// class lives in another package.
		keyboard.findViewById(cc.kind.child.R.id.emoji_keyboard_iv_backspace).performClick();
		// One press goes from "hi[002]" (7 characters) to "hi" (2): the five-character code is
		// removed as a single unit.
		assertEquals("hi", edit.getText().toString());
		keyboard.findViewById(cc.kind.child.R.id.emoji_keyboard_iv_backspace).performClick();
		// With no code left at the cursor, a press removes just one character.
		assertEquals("h", edit.getText().toString());
	}
}
