/*
 * Handles a pick in the relation list by closing the relation dialog and writing the chosen
 * relation into relationText.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class InviteItemClickListener implements AdapterView.OnItemClickListener {
    final InviteFamilyInfoActivity activity;

    InviteItemClickListener(InviteFamilyInfoActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (!activity.isFinishing()) {
            try {
                activity.relationDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // position indexes relations directly, so the list must show the relations array in the
        // same order.
        activity.relationText.setText(activity.relations[position]);
    }
}
