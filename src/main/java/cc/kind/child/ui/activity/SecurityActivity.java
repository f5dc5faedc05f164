/*
 * Shows the account security menu: the first entry opens ModifyPasswordActivity, and the third
 * shows a ConfirmDialog whose buttons are handled by ResendCodeClickListener and
 * CancelDialogClickListener. ClearCacheTask clears the SD card cache in the background. Then, on
 * the UI thread, it wipes the stored activation code, clears the push alias, stops JPush, exits
 * the app and finishes this screen, with a loading dialog shown around the work.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.JPushUtil;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.AppManager;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import cn.jpush.android.api.JPushInterface;

public class SecurityActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_security);
		((TextView) findViewById(R.id.common_view_top_tv_title))
				.setText(R.string.c_more_ui_27);
		initTopLeftView(this);
		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void setListener() {
		super.setListener();

		findViewById(R.id.security_view_1).setOnClickListener(this);

		findViewById(R.id.security_view_2).setOnClickListener(this);

		findViewById(R.id.security_view_3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.security_view_1:
			// 打开修改密码界面
			IntentUtils.startActivity(SecurityActivity.this, new Intent(
					SecurityActivity.this, ModifyPasswordActivity.class),
					TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
			break;
		case R.id.security_view_3:
			// The dialog is created once and kept in the field, but it is reconfigured with the
			// same title, message, buttons and listeners on every click.
			if (dialog == null) {
				dialog = new ConfirmDialog(SecurityActivity.this,
						R.style.dialog_untran);
			}

			dialog.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_more_msg_6)
					.withCancelOutside(false).withAnimation(DialogAnimation.SlideBottom).withDuration(300)
					.withFirstButtonText(R.string.c_general_ui_83)
					.withSecondButtonText(R.string.c_general_ui_2)
					.withCustomView(R.layout.custom_view, SecurityActivity.this)
					.setFirstButtonClick(new ResendCodeClickListener(this))
					.setSecondButtonClick(new CancelDialogClickListener(this));

			// Skipped while the activity is finishing; any exception from show is printed rather
			// than thrown.
			if (!isFinishing()) {
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	class ClearCacheTask extends BaseTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown only if the manager exists, and finishLogout dismisses
			// it under the same check.
			if (mLoadDialogManager != null) {
				mLoadDialogManager.showDialog();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return clearCache(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishLogout(result);
		}

		/**
		 * Runs on the worker thread and returns null because the task has no result value.
		 */
		protected Void clearCache(Void... params) {
			SDcardUtils.clearCache(getApplicationContext());

			return null;
		}

		protected void finishLogout(final Void result) {
			// The activation code and push alias are cleared and push is stopped before AppExit;
			// the toast is shown before finish. A failure in stopPush is printed and does not stop
			// the logout.
			super.onPostExecute(result);
			sp.commit("activationCode", null);
			JPushUtil.clearAlias(getApplicationContext());

			try {
				JPushInterface.stopPush(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppManager.getAppManager().AppExit(getApplicationContext());
			if (mLoadDialogManager != null) {
				mLoadDialogManager.dismissDialog();
			}
			ToastUtils.showLongToast(SecurityActivity.this, R.string.c_more_msg_5);
			finish();
		}
	}

	ConfirmDialog dialog;
}
