/*
 * Swaps the chat's voice button for the send button as soon as the input holds text, and back
 * again when it is emptied.
 */
package cc.kind.child.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
	final ChatFragment fragment;

	InputTextWatcher(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the final text length matters, so the two change callbacks above stay empty.
		if (s.length() > 0) {
			// Visibility changes only on a switch between empty and non-empty, not on every
			// keystroke.
			if(fragment.sendButton.getVisibility() != View.VISIBLE) {
				fragment.sendButton.setVisibility(View.VISIBLE);
				fragment.changeVoiceImage.setVisibility(View.GONE);
			}
		} else {
			if(fragment.sendButton.getVisibility() != View.GONE) {
				fragment.sendButton.setVisibility(View.GONE);
				fragment.changeVoiceImage.setVisibility(View.VISIBLE);
			}
		}
	}
}
