/*
 * Handles the confirm button of the custom input dialog. It dismisses the dialog unless the
 * activity is finishing, then reads the entered text and asks the fragment to request a coupon
 * with it. It does nothing when the text is empty.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.EditText;

import cc.kind.child.R;
import cc.kind.child.util.StringUtils;

class CustomInputConfirmListener implements View.OnClickListener {

    final OrderInfoFragment fragment;

    CustomInputConfirmListener(OrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.activity.isFinishing()) {
            // Any exception from dismiss is only logged, so the coupon request still runs.
            try {
                fragment.dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        EditText clearView = (EditText) fragment.dialogView.findViewById(R.id.custom_view_et_input);
        if (!StringUtils.isEmpty(clearView.getText().toString())) {
            fragment.requestCoupon(clearView.getText().toString());
        }
    }
}
