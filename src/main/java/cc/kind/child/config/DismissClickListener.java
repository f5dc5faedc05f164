/*
 * Cancel action of a logout confirmation. It dismisses the dialog unless the activity is
 * finishing, and prints any exception instead of throwing it.
 */
package cc.kind.child.config;

import android.app.Activity;
import android.view.View;

import cc.kind.child.view.dialog.ConfirmDialog;

class DismissClickListener implements android.view.View.OnClickListener {
	private final Activity activity;
	private final ConfirmDialog logoutDialog;
	final AccountServiceImpl host;

	DismissClickListener(AccountServiceImpl accountService, Activity activity, ConfirmDialog dialog) {
		host = accountService;
		this.activity = activity;
		logoutDialog = dialog;
	}

	public void onClick(View view) {
		try {
			if (!activity.isFinishing())
				logoutDialog.dismiss();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
