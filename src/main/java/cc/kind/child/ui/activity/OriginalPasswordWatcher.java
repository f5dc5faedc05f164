/*
 * Shows ModifyPasswordActivity's clearOldButton while the watched field holds text and hides it
 * when that field is emptied.
 */
package cc.kind.child.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class OriginalPasswordWatcher implements TextWatcher {
    final ModifyPasswordActivity activity;

    OriginalPasswordWatcher(ModifyPasswordActivity activity) {
        this.activity = activity;

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the final text matters, so the check runs after each change and any length above zero
     * counts as text.
     */
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            activity.clearOldButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearOldButton.setVisibility(View.GONE);
        }
    }
}
