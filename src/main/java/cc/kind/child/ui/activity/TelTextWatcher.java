/*
 * After each edit, delTelView shows when the text has at least one character and goes GONE when it
 * is empty, so clearing the field also hides the button.
 */
package cc.kind.child.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the phone field's clear button while the number has text. */
class TelTextWatcher implements TextWatcher {
	final ParentInfoActivity activity;

	TelTextWatcher(ParentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.delTelView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
