/*
 * Keeps LoginActivity's username clear button and login button in step with the account field as
 * the user types.
 */
package cc.kind.child.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginAccountWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginAccountWatcher(LoginActivity activity) {
        this.activity = activity;

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable editable) {
        if (editable.length() >= 1) {
            activity.clearUsernameView.setVisibility(View.VISIBLE);
        } else {
            activity.clearUsernameView.setVisibility(View.GONE);
        }
        // This runs on every change, including when the field becomes empty, so the login button
        // state is checked again after each edit.
        activity.updateLoginButtonState();
    }
}
