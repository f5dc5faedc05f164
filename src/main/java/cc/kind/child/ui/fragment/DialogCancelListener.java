/*
 * Closes the delete-comment confirm dialog when its cancel button is pressed, without sending any
 * request; a finishing activity is skipped and dismiss errors are only logged.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final CommentMenuClickListener owner;

	DialogCancelListener(CommentMenuClickListener menuClickListener) {
		owner = menuClickListener;
	}

	@Override
	public void onClick(View v) {
		if (!owner.fragment.activity.isFinishing()) {
			try {
				owner.fragment.replyPopup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
