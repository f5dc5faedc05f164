/*
 * Changes the account password in one of two modes chosen by the launching intent. One mode uses
 * an SMS verification code and phone number. When no code is present, the other uses the old
 * password, typed into a row that is then made visible. Submitting checks the fields in a fixed
 * order, builds a parameter map for the current mode and runs it through a CallbackTask whose
 * result goes to a ModifyPasswordCallback built with this activity.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	ImageView clearOldButton;
	ImageView clearNewButton;
	ImageView clearConfirmButton;
	private Animation shakeAnimation;

	private CallbackTask<Void, Void, String[]> submitTask;
	private AsyncTaskCallback<Void, Void, String[]> submitCallback = new ModifyPasswordCallback(this);
	String smsAuthCode;// 短信验证码
	String phoneNumber;// 电话号码

	@Override
	protected TransitionType initView() {

		setContentView(R.layout.activity_modify_password);

		((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_more_ui_9);

		initTopLeftView(this);

		oldPwdEdit = (EditText) findViewById(R.id.modify_pwd_et_1);
		newPwdEdit = (EditText) findViewById(R.id.modify_pwd_et_2);
		confirmPwdEdit = (EditText) findViewById(R.id.modify_pwd_et_3);
		clearOldButton = (ImageView) findViewById(R.id.modify_pwd_iv_1);
		clearNewButton = (ImageView) findViewById(R.id.modify_pwd_iv_2);
		clearConfirmButton = (ImageView) findViewById(R.id.modify_pwd_iv_3);

		smsAuthCode = getIntent().getStringExtra("KEY_SMS_AUTH_CODE");
		phoneNumber = getIntent().getStringExtra("KEY_TEL");

		// Without an SMS code, the old-password row and its divider are shown. With a code, they
		// stay as the layout defines them.
		if (StringUtils.isEmpty(smsAuthCode)) {
			findViewById(R.id.modify_pwd_line_1).setVisibility(View.VISIBLE);
			((View) oldPwdEdit.getParent()).setVisibility(View.VISIBLE);
		}

		return TransitionType.TYPE_LEFT_IN_RIGHT_OUT;
	}

	@Override
	protected void setListener() {

		super.setListener();
		clearOldButton.setOnClickListener(this);
		clearNewButton.setOnClickListener(this);
		clearConfirmButton.setOnClickListener(this);
		findViewById(R.id.modify_pwd_btn_submit).setOnClickListener(this);

		oldPwdEdit.addTextChangedListener(new OriginalPasswordWatcher(this));
		oldPwdEdit.addTextChangedListener(new NewPasswordWatcher(this));
		newPwdEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));
		confirmPwdEdit.addTextChangedListener(new RepeatPasswordWatcher(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.modify_pwd_iv_1:
			// Each clear icon empties only its own field.
			oldPwdEdit.setText(null);
			break;
		case R.id.modify_pwd_iv_2:
			newPwdEdit.setText(null);
			break;
		case R.id.modify_pwd_iv_3:
			confirmPwdEdit.setText(null);
			break;
		case R.id.modify_pwd_btn_submit: // 修改
			// Checks stop at the first failure, in this order: old password empty (no-code mode
			// only), new password empty, new password under 6 characters, new equal to old
			// (no-code mode only), confirmation empty, and confirmation different from new. For
			// example, "abc12" has length 5 and is rejected with a shake and c_rpass_msg_4.
			if (StringUtils.isEmpty(smsAuthCode) && StringUtils.isEmpty(oldPwdEdit.getText().toString())) {
				shakeView(oldPwdEdit);
			} else if (StringUtils.isEmpty(newPwdEdit.getText().toString())) {
				shakeView(newPwdEdit);
			} else if (newPwdEdit.getText().toString().length() < 6) {
				shakeView(newPwdEdit);
				ToastUtils.showShortToast(this, R.string.c_rpass_msg_4);
			} else if (StringUtils.isEmpty(smsAuthCode) && oldPwdEdit.getText().toString().equals(newPwdEdit.getText().toString())) {
				shakeView(newPwdEdit);
				ToastUtils.showShortToast(this, R.string.c_rpass_msg_5);
			} else if (StringUtils.isEmpty(confirmPwdEdit.getText().toString())) {
				shakeView(confirmPwdEdit);
			} else if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
				ToastUtils.showShortToast(this, R.string.c_rpass_msg_3);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// No-code mode sends oldpass, and SMS mode sends verification and tel instead.
				// Both modes send newpass.
				if(StringUtils.isEmpty(smsAuthCode)){
					params.put("oldpass", oldPwdEdit.getText().toString());
				}else{
					params.put("verification", smsAuthCode);
					params.put("tel", phoneNumber);
				}
				params.put("newpass", newPwdEdit.getText().toString());
				RequestType requestType = new RequestType();
				requestType.setNetParamsMap(params);

				// Any earlier submit task is released first, so repeated taps leave only the
				// newest task referenced.
				cancelSubmitTask();
				submitTask = new CallbackTask<Void, Void, String[]>();
				submitTask.setRequestType(requestType);
				submitTask.setCallback(submitCallback);
				submitTask.start2(new Void[0]);

			}
			break;

		default:
			break;
		}

	}

	private void shakeView(View view) {

		// The shake animation is loaded once on first use and then reused for every field.
		if (shakeAnimation == null) {
			shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.cycle_shake);
		}
		view.startAnimation(shakeAnimation);
	}

	final void cancelSubmitTask() {

		if (submitTask != null) {
			submitTask.release();
			submitTask = null;
		}
	}

	@Override
	protected void onDestroy() {

		// The task is released before the callback reference is dropped.
		cancelSubmitTask();
		submitCallback = null;
		shakeAnimation = null;
		super.onDestroy();
	}

}
