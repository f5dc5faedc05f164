package cc.kind.child.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes whichever input is open when the view is touched: the emoji keyboard if it is visible,
 * otherwise the soft keyboard.
 */
class KeyboardTouchListener implements View.OnTouchListener {
	final ChatFragment fragment;

	KeyboardTouchListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (fragment.emojiKeyboard.getVisibility() == View.VISIBLE) {
			fragment.hideEmojiKeyboard();
		} else {
			fragment.hideKeyboard();
		}
		// false leaves the touch unconsumed, so the view's own touch handling still runs.
		return false;
	}
}
