/*
 * Keeps the activity and both labels so that, when run, it can ask the header container and each
 * label for a new layout pass.
 */
package cc.kind.child.ui.activity;

import android.widget.TextView;

/**
 * Runs after the header has taken its new height (the screen width): lays the header out again,
 * with the two parent name labels.
 */
class InviteFamilyLayoutRunnable implements Runnable {
	final InviteFamilyActivity activity;
	private final TextView rightView;
	private final TextView leftView;

	InviteFamilyLayoutRunnable(InviteFamilyActivity activity, TextView rightView, TextView leftView) {
		this.activity = activity;
		this.rightView = rightView;
		this.leftView = leftView;
	}

	@Override
	public void run() {
		// The header is looked up by id when this runs, not held as a field.
		activity.findViewById(cc.kind.child.R.id.invite_family_rl).requestLayout();
		rightView.requestLayout();
		leftView.requestLayout();
	}
}
