/*
 * Closes deleteDialog unless the activity is finishing, logging any dismiss failure, then passes
 * the stored parentId to loadRelationOptions; that call happens even if the dismiss failed.
 */
package cc.kind.child.ui.activity;

import android.view.View;

/** Confirms removing the family member with this id: closes the dialog and sends the removal. */
class ValueDialogClickListener implements View.OnClickListener {
	final ParentInfoActivity activity;
	private final String parentId;

	ValueDialogClickListener(ParentInfoActivity activity, String parentId) {
		this.activity = activity;
		this.parentId = parentId;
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
		activity.loadRelationOptions(parentId);
	}
}
