/*
 * Puts the picked relation option into the relation text field and closes the choice dialog.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class RelationItemClickListener implements AdapterView.OnItemClickListener {
    final BabyInfoEntryFragment fragment;

    RelationItemClickListener(BabyInfoEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed only while the activity is not finishing. Any exception from
        // dismiss is printed and ignored, so the text is still set.
        if (!this.fragment.activity.isFinishing())
            try {
                this.fragment.relationDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        // The list position indexes relationOptions directly, so the list must show the options in
        // the same order.
        this.fragment.relationText.setText( this.fragment.relationOptions[position]);
    }
}
