/*
 * Confirm action of a logout dialog. It dismisses the dialog while the activity is alive, then
 * clears the session, the login cache, the stored activationCode and the push alias. It then shows
 * a toast and exits the app through AppManager. A failed dismiss is printed and logout still
 * proceeds.
 */
package cc.kind.child.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.babynews.JPushUtil;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.AppManager;
import cc.kind.child.util.SP;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

class LogoutClickListener implements View.OnClickListener {
	private final Activity activity;
	private final ConfirmDialog logoutDialog;
	final AccountServiceImpl host;

	LogoutClickListener(AccountServiceImpl accountService, Activity activity, ConfirmDialog dialog) {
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
		host.clearSession();
		host.clearLoginCache();
		Context context = ComponentHolder.getComponent().getContext();
		SP.getInstance(context).commit("activationCode", null);
		JPushUtil.clearAlias(context);
		ToastUtils.showLongToast(activity, R.string.c_more_msg_5);
		// Exit comes last, so every clearing step above has run before the app closes.
		AppManager.getAppManager().AppExit(activity);
	}
}
