/*
 * Closes the fragment's payment dialog when clicked, skipping the dismiss while the activity is
 * finishing and only logging any exception it throws.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final OrderListFragment fragment;

    DismissDialogClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.activity.isFinishing()) {
            try {
                fragment.payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
