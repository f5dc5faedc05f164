/*
 * Watches the name field of ParentInfoEntryFragment. After each edit it records in nameFilled
 * whether the field is non-empty, shows delNameView only while text is present, and asks the
 * fragment to refresh the submit button.
 */
package cc.kind.child.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class ParentInfoFirstTextWatcher implements TextWatcher {

    final ParentInfoEntryFragment fragment;

    ParentInfoFirstTextWatcher(ParentInfoEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.nameFilled = s.length() > 0;
        fragment.setViewVisible(fragment.nameFilled, fragment.delNameView);
        fragment.updateSubmitButton();
    }
}
