/*
 * Tracks whether the baby-name field holds text. It shows the field's clear button only while it
 * does, and asks the fragment to refresh the submit state after each edit.
 */
package cc.kind.child.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BabyNameTextWatcher implements TextWatcher {
    final BabyInfoEntryFragment fragment;

    BabyNameTextWatcher(BabyInfoEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any single character counts, including a space.
        this.fragment.nameFilled = s.length() >= 1;
        if (this.fragment.nameFilled) {
            if (this.fragment.deleteNameView.getVisibility() != View.VISIBLE)
                this.fragment.deleteNameView.setVisibility(View.VISIBLE);
        } else if (this.fragment.deleteNameView.getVisibility() != View.GONE) {
            this.fragment.deleteNameView.setVisibility(View.GONE);
        }
        // Runs after nameFilled is written, so the refresh sees the new value.
        this.fragment.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
