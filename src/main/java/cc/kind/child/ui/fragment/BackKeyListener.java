/*
 * Lets the back key close the chat's emoji keyboard when it is showing, consuming the key only in
 * that case.
 */
package cc.kind.child.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

	final ChatFragment fragment;

	BackKeyListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& fragment.emojiKeyboard.getVisibility() == View.VISIBLE) {
			fragment.hideEmojiKeyboard();
			isHandled = true;
		}
		// false lets the view and activity handle back as usual when the emoji keyboard is hidden.
		return isHandled;
	}
}
