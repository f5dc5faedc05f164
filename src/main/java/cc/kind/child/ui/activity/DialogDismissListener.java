/*
 * The dismiss is guarded by isFinishing, and any exception it throws is printed, not rethrown.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/** Closes the remove-family-member dialog without removing anyone. */
class DialogDismissListener implements View.OnClickListener {
	final ParentInfoActivity activity;

	DialogDismissListener(ParentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			try {
				activity.deleteDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
