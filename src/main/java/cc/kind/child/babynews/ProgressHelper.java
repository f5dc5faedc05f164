/*
 * Wraps one ProgressDialog per activity: show creates it on first use and then reuses it, applying
 * the pending message each time, and dismiss hides it and restores the default message. The alias
 * methods at the end all route to these two.
 */
package cc.kind.child.babynews;

import android.app.Activity;
import android.app.ProgressDialog;

import cc.kind.child.R;

/**
 * The loading dialog of a screen: a spinner with a message. A message set before showing is used
 * for that showing only; after a dismiss the default "Loading…" comes back.
 */
public class ProgressHelper {

    private final Activity activity;
    private ProgressDialog dialog;
    private int messageRes = R.string.c_msg_26;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(int resId) {
        messageRes = resId;
    }

    public void show() {
        // A finishing activity gets no dialog, and any message set earlier stays pending until
        // dismiss.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Set on every show, so calling show again while the dialog is visible swaps in a newly
        // set message.
        dialog.setMessage(activity.getString(messageRes));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // The default message comes back even when no dialog is showing.
        messageRes = R.string.c_msg_26;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The same calls under the other names the callers use.
    public void setLoadingText(int resId) { setMessage(resId); }
    public void showDialog() { show(); }
    public void showLoading() { show(); }
    public void showLoadingDialog() { show(); }
    public void dismissDialog() { dismiss(); }
    public void dismissLoading() { dismiss(); }
    public void reset() { dismiss(); }
}
