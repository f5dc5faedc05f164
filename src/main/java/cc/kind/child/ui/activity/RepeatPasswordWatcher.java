/*
 * Shows ModifyPasswordActivity's clearConfirmButton whenever the watched field has text and hides
 * it when the field is empty.
 */
package cc.kind.child.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RepeatPasswordWatcher implements TextWatcher {
    final ModifyPasswordActivity activity;

    RepeatPasswordWatcher(ModifyPasswordActivity activity) {
        this.activity = activity;

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The check runs after every edit, so deleting the last character hides the button at once.
     * The before and during callbacks do nothing.
     */
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            activity.clearConfirmButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearConfirmButton.setVisibility(View.GONE);
        }
    }
}
