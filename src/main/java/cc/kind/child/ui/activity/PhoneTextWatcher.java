/*
 * afterTextChanged ignores s and rereads both telEditText and codeEditText, so it gives the same
 * result whichever field changed.
 */
package cc.kind.child.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * After a change in the phone or the code field: each clear button shows while its field has
 * text, and the ok button is enabled once both fields are filled.
 */
class PhoneTextWatcher implements TextWatcher {
	final SMSAuthActivity activity;

	PhoneTextWatcher(SMSAuthActivity activity) {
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
		// E.g. a number with an empty code shows only the phone clear button and keeps ok
		// disabled.
		boolean hasTel = activity.telEditText.length() > 0;
		boolean hasCode = activity.codeEditText.length() > 0;
		activity.clearTelView.setVisibility(hasTel ? View.VISIBLE : View.GONE);
		activity.clearCodeView.setVisibility(hasCode ? View.VISIBLE : View.GONE);
		activity.setOkButtonEnabled(hasTel && hasCode);
	}
}
