/*
 * Dismisses the activity's dialog field only while the activity is not finishing; an exception
 * from dismiss is printed and swallowed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/**
 * Cancel button of the clear-cache dialog. It only closes the dialog.
 */
class CancelDialogClickListener implements View.OnClickListener {
	final SecurityActivity activity;

	CancelDialogClickListener(SecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			try {
				activity.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
