/*
 * Makes the chat fragment's emoji keyboard visible when run.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

class ShowPanelRunnable implements Runnable {
	final ChatFragment fragment;

	ShowPanelRunnable(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.emojiKeyboard.setVisibility(View.VISIBLE);
	}
}
