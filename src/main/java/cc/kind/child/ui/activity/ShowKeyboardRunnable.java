/*
 * Asks the input method service to show the keyboard for telEditText. Any exception from the
 * lookup or the call is caught and only logged, so the screen carries on without a keyboard.
 */
package cc.kind.child.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Shows the soft keyboard for the phone field. */
class ShowKeyboardRunnable implements Runnable {
	final SMSAuthActivity activity;

	ShowKeyboardRunnable(SMSAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.telEditText, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
