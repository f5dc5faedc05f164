/*
 * Closes the relation dialog and writes relationOptions[position] into relationView; position
 * indexes that array directly, so the dialog's list must keep the same order.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/** Shows the chosen relation; it is sent with the next save. */
class ParentOptionItemListener implements AdapterView.OnItemClickListener {
	final ParentInfoActivity activity;

	ParentOptionItemListener(ParentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.isFinishing()) {
			// Dismissal is skipped once the activity is finishing, and any exception from it is
			// only logged.
			try {
				activity.relationDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.relationView.setText(ParentInfoActivity.relationOptions[position]);
	}
}
