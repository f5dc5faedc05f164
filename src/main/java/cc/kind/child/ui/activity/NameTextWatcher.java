/*
 * Only afterTextChanged acts: it finds the clear view from the activity's concrete type and
 * toggles it after every edit.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the name field's clear button while the name has text (baby info and parent info
 * screens).
 */
class NameTextWatcher implements TextWatcher {
	final Activity activity;

	NameTextWatcher(Activity activity) {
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
		// Any other activity type leaves clearView null, and the watcher then does nothing.
		View clearView = null;
		if (activity instanceof BabyInfoActivity) {
			clearView = ((BabyInfoActivity) activity).clearNameView;
		} else if (activity instanceof ParentInfoActivity) {
			clearView = ((ParentInfoActivity) activity).delNameView;
		}
		if (clearView != null) {
			// GONE rather than INVISIBLE, so the hidden button takes no layout space.
			clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
