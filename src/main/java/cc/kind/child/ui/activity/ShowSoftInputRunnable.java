/*
 * Runnable that asks the input method manager to show the soft keyboard for SendBabyNewsActivity's
 * content edit box, with no flags, whenever it is run.
 */
package cc.kind.child.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable {

    ShowSoftInputRunnable(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    private final SendBabyNewsActivity activity;

    @Override
    public void run() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                activity.contentEdit, 0);
    }
}
