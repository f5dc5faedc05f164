/*
 * Routes emoji keyboard events into the chat's text field: a chosen emoji code is inserted and
 * backspace deletes, both through EmojiKeyboard's static helpers.
 */
package cc.kind.child.ui.fragment;

import com.selrelio.ui.emoji.EmojiKeyboard;

class EmojiInputListener implements EmojiKeyboard.OnEmojiInputListener {

	final ChatFragment fragment;

	EmojiInputListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEmojiSelected(String code) {
		EmojiKeyboard.input(fragment.contentEdit, code);
	}

	@Override
	public void onBackspace() {
		EmojiKeyboard.backspace(fragment.contentEdit);
	}
}
