/*
 * Collects a phone number and an SMS verification code, then passes them on as the launch extras
 * ask. fillData reads the mode and smsParamType from the intent and fills the phone field; unless
 * mode is 2, it locks that field and requests a code at once. The code button calls sendCode and
 * the OK button calls verifyCode, and each runs a CallbackTask whose callback object is built with
 * this activity. startCountdown locks the code button for 60 seconds through ResendCountdownTimer,
 * and returnResult ends the screen in a way that depends on smsParamType. The SMS SDK is set up in
 * initView, and onDestroy removes its handlers and cancels the timer and both tasks.
 */
package cc.kind.child.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.SmsInfo;
import cc.kind.child.application.TransitionType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import cn.smssdk.SMSSDK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SMSAuthActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "<SMSAuthActivity>";

	/**
	 * Set by each tick of ResendCountdownTimer to the seconds left; starts at 60.
	 */
	protected int remainingSeconds = 60;
	@SuppressLint("HandlerLeak")
	Handler handler = new SmsHandler2(SMSAuthActivity.this);
	/**
	 * Launch mode from INTENT_EXTRA_KEY_MODE, default 1; only mode 2 lets the user edit the phone
	 * number.
	 */
	int mode;
	/**
	 * Value of KEY_SMS_PARAM_TYPE, default 0. It is sent as the type parameter, decides where the
	 * phone number comes from (2 means a ParentBean plus login data) and decides how returnResult
	 * ends the screen.
	 */
	private int smsParamType;
	/**
	 * Background resource for enabled buttons, read from the loginAttrs styleable in fillData;
	 * disabled buttons get a gray shape instead.
	 */
	private int enabledBackgroundRes;
	/**
	 * Format string with one integer placeholder for the seconds left, shown on the code button
	 * during the countdown.
	 */
	private String resendFormat;
	EditText telEditText;
	EditText codeEditText;
	private Button codeButton;
	private Button okButton;
	private String defaultButtonText;
	private ResendCountdownTimer countdownTimer;
	/** 从上一界面传递过来的家长信息，可能为null */
	private ParentBean parent;

	View clearTelView;
	View clearCodeView;

	/**
	 * Length of each resend countdown; ResendCountdownTimer ticks once per second for this many
	 * seconds.
	 */
	private static final int COUNTDOWN_SECONDS = 60;

	/**
	 * mob.com短信SDK的appkey和appSecret
	 * 
	 */
	private static final String APP_KEY = "YOUR_MOB_APP_KEY";
	private static final String APP_SECRET = "YOUR_MOB_APP_SECRET";

	/**
	 * Status codes that getErrorMessage maps to their own strings; any other status gets the
	 * generic message.
	 */
	private static final int MOB_CODE_200 = 200;
	private static final int MOB_CODE_512 = 512;
	private static final int MOB_CODE_513 = 513;
	private static final int MOB_CODE_514 = 514;
	private static final int MOB_CODE_515 = 515;
	private static final int MOB_CODE_517 = 517;
	private static final int MOB_CODE_518 = 518;
	private static final int MOB_CODE_519 = 519;
	private static final int MOB_CODE_520 = 520;
	private static final int MOB_CODE_526 = 526;

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_sms_auth);
		((TextView) findViewById(R.id.common_view_top_tv_title))
				.setText(R.string.c_verification_ui_2);
		initTopLeftView(this);

		telEditText = (EditText) findViewById(R.id.sms_auth_et_tel);
		codeEditText = (EditText) findViewById(R.id.sms_auth_et_code);
		codeButton = (Button) findViewById(R.id.sms_auth_btn_code);
		okButton = (Button) findViewById(R.id.sms_auth_btn_ok);

		resendFormat = getString(R.string.c_verification_msg_6);
		defaultButtonText = getString(R.string.c_verification_ui_3);

		clearTelView = findViewById(R.id.sms_auth_del_tel);
		clearCodeView = findViewById(R.id.sms_auth_del_code);

		// Must run after the views are found; the SDK receives the key pair below and an event
		// handler bound to this activity.
		initSmsSdk();

		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void setListener() {
		super.setListener();
		clearTelView.setOnClickListener(this);
		clearCodeView.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		findViewById(R.id.sms_auth_view_call).setOnClickListener(this);

		// 添加EditText文本改变监听事件
		codeEditText.addTextChangedListener(new PhoneTextWatcher(this));
		telEditText.addTextChangedListener(new PhoneTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			hideKeyboard();
			finish();
			break;
		case R.id.sms_auth_del_tel:
			telEditText.setText(null);
			break;
		case R.id.sms_auth_del_code:
			codeEditText.setText(null);
			break;
		case R.id.sms_auth_btn_code:
			if (StringUtils.isEmpty(telEditText.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_verification_msg_7);
				return;
			}
			// Clears any earlier code and locks the number so it stays the one the code was sent
			// to; when the countdown ends, resetSendButton unlocks it again in mode 2.
			codeEditText.setText(null);
			telEditText.setEnabled(false);
			sendCode();
			break;
		case R.id.sms_auth_btn_ok:
			if (StringUtils.isEmpty(telEditText.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_verification_msg_7);
				return;
			}
			if (StringUtils.isEmpty(codeEditText.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_verification_msg_8);
				return;
			}
			// Both fields were checked as non-empty above, so verifyCode always receives text for
			// tel and verification.
			verifyCode(telEditText.getText().toString(), codeEditText.getText()
					.toString());
			break;
		case R.id.sms_auth_view_call:
			// 拨打电话
			IntentUtils.phoneIntent(getString(R.string.c_config_1),
					SMSAuthActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		// 获取按钮可用状态的背景
		TypedArray ta = obtainStyledAttributes(R.styleable.loginAttrs);
		// getResourceId returns 0 when the attribute is missing from the theme; recycle frees the
		// TypedArray and must come after the read.
		enabledBackgroundRes = ta.getResourceId(6, 0);
		ta.recycle();

		// 获取启动模式
		mode = getIntent().getIntExtra("INTENT_EXTRA_KEY_MODE", 1);

		smsParamType = getIntent().getIntExtra("KEY_SMS_PARAM_TYPE", 0);

		// For type 2 the number comes from the ParentBean extra, which is also kept in parent for
		// verifyCode; other types pass it as a plain string under the same key. If the extra is
		// missing or of another class, tel stays null and the field is left empty.
		String tel = null;
		if (smsParamType == 2) {
			Serializable ser = getIntent().getSerializableExtra(
					"INTENT_EXTRA_KEY_DATA");
			if (ser != null && ser instanceof ParentBean) {
				parent = (ParentBean) ser;
				tel = parent.getTel();
			}
		} else {
			// 获取启动传递的内容
			tel = getIntent().getStringExtra("INTENT_EXTRA_KEY_DATA");
		}
		// 给EditText填充上指定值
		telEditText.setText(tel);
		telEditText.requestFocus();
		// A prefilled number gets the caret at its end, e.g. an 11-digit number puts it at index
		// 11; an empty field instead gets the soft keyboard after a 200 ms delay.
		if (!StringUtils.isEmpty(tel)) {
			telEditText.setSelection(tel.length());
		} else {
			showKeyboardDelayed();
		}

		// 初始化界面控件状态
		if (mode == 2) {
			telEditText.setEnabled(true);
		} else {
			telEditText.setEnabled(false);
			setSendButtonEnabled(true);
			sendCode();
		}
		setSendButtonEnabled(true);

	}

	private void hideKeyboard() {
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(telEditText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showKeyboardDelayed() {
		// Posts ShowKeyboardRunnable through the field so it runs on the UI thread 200 ms later.
		telEditText.postDelayed(new ShowKeyboardRunnable(this), 200);
	}

	/**
	 * 设置请求验证码的按钮状态
	 * 
	 * @param enable
	 *            true为可点击，false相反
	 */
	private void setSendButtonEnabled(boolean enable) {

		// Background and enabled flag change together so the gray look always matches a disabled
		// button.
		if (enable) {
			codeButton.setBackgroundResource(enabledBackgroundRes);
		} else {
			codeButton.setBackgroundResource(R.drawable.shape_btn_gray);
		}
		codeButton.setEnabled(enable);
	}

	/**
	 * 设置下一步按钮的状态
	 * 
	 * @param enabled
	 *            true为可点击，false相反
	 */
	final void setOkButtonEnabled(boolean enabled) {

		if (enabled) {
			okButton.setBackgroundResource(enabledBackgroundRes);
		} else {
			okButton.setBackgroundResource(R.drawable.shape_btn_gray);
		}
		okButton.setEnabled(enabled);
	}

	/**
	 * 开始倒计时
	 */
	final void startCountdown() {
		// Cancels any running timer first so two timers never write to the button at once; the
		// button stays disabled until onFinish calls resetSendButton.
		cancelCountdown();
		setSendButtonEnabled(false);
		countdownTimer = new ResendCountdownTimer(COUNTDOWN_SECONDS);
		countdownTimer.start();
	}

	/**
	 * 重置按钮点击触发事件状态
	 */
	private void resetSendButton() {
		// Undoes startCountdown and the lock set when a code was requested: default text, enabled
		// button and, in mode 2 only, an editable phone field.
		codeButton.setText(defaultButtonText);
		setSendButtonEnabled(true);
		if (mode == 2) {
			telEditText.setEnabled(true);
		}
	}

	/**
	 * 初始化短信验证码SDK
	 */
	private void initSmsSdk() {
		SMSSDK.initSDK(this, APP_KEY, APP_SECRET);
		SMSSDK.registerEventHandler(new SmsEventHandler(this));
	}

	/**
	 * 在不同模式下处理页面跳转的返回方式
	 * 
	 * @param tel
	 *            手机号
	 * @param smsCode
	 *            短信验证码
	 */
	final void returnResult(String tel, String smsCode) {
		// Type 1 returns the number and code to the caller as result extras, and type 3 starts
		// RegistrationControllerActivity with them instead. Every other type returns RESULT_OK
		// with no data. All cases finish this screen, and the result cases use the bottom-out
		// transition.
		if (smsParamType == 1) {
			Intent i = new Intent();
			i.putExtra("KEY_TEL", tel);
			i.putExtra("KEY_SMS_AUTH_CODE", smsCode);
			setResult(RESULT_OK, i);
			animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
		} else if (smsParamType == 3) {
			Intent intent = new Intent(this,
					RegistrationControllerActivity.class);
			intent.putExtra("KEY_TEL", tel);
			intent.putExtra("KEY_SMS_AUTH_CODE", smsCode);
			IntentUtils.startActivity(SMSAuthActivity.this,
					intent, TransitionType.TYPE_LEFT_IN_BOTTOM_OUT);
		} else {
			setResult(RESULT_OK);
			animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
		}
		finish();
	}

	/**
	 * 验证码倒计时计时器
	 */
	class ResendCountdownTimer extends CountDownTimer {

		private int remainingSeconds;

		public ResendCountdownTimer(int seconds) {
			// Total and interval are in milliseconds: 60 seconds gives 60000 ms with a tick every
			// 1000 ms.
			super(seconds * 1000, 1000);
			remainingSeconds = seconds;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Decrements before formatting, so the first tick after starting at 60 shows 59; the
			// value is also copied into the activity's field of the same name.
			remainingSeconds--;
			SMSAuthActivity.this.remainingSeconds = remainingSeconds;
			codeButton
					.setText(String.format(resendFormat, Integer.valueOf(remainingSeconds)));
		}

		@Override
		public void onFinish() {
			// Runs once the full time has passed and re-enables the button with its default text.
			resetSendButton();
		}

	}

	/**
	 * 处理验证码错误提示
	 * 
	 * @param res
	 *            短信SDK回调返回的结果参数
	 */
	void handleSmsError(Object res) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "mob.com sms error=====>" + res);
		}
		// Only a Throwable is handled: its message is parsed as JSON and the integer status picks
		// the toast. If the message is not JSON or has no status, status stays -1 and the generic
		// c_msg_30 text is shown. For example, a message {"status":520} shows mob_msg_520. Other
		// result types are only logged.
		if (res != null && res instanceof Throwable) {

			int status = -1;
			try {
				JSONObject obj = new JSONObject(
						((Throwable) res).getMessage());
				status = obj.getInt("status");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (status != -1) {
				ToastUtils.showShortToast(getErrorMessage(status));
			} else {
				ToastUtils.showShortToast(R.string.c_msg_30);
			}
		}
	}

	/**
	 * 根据mob.com返回的错误码获取对应的描述信息
	 * 
	 * @param code
	 *            错误码
	 * @return 错误描述
	 */
	private String getErrorMessage(int code) {
		String errorMsg;
		// Unlisted codes fall to default and get the same generic text used when no status could
		// be read.
		switch (code) {
		case MOB_CODE_200:
			errorMsg = getString(R.string.mob_msg_200);
			break;
		case MOB_CODE_512:
			errorMsg = getString(R.string.mob_msg_512);
			break;
		case MOB_CODE_513:
			errorMsg = getString(R.string.mob_msg_513);
			break;
		case MOB_CODE_514:
			errorMsg = getString(R.string.mob_msg_514);
			break;
		case MOB_CODE_515:
			errorMsg = getString(R.string.mob_msg_515);
			break;
		case MOB_CODE_517:
			errorMsg = getString(R.string.mob_msg_517);
			break;
		case MOB_CODE_518:
			errorMsg = getString(R.string.mob_msg_518);
			break;
		case MOB_CODE_519:
			errorMsg = getString(R.string.mob_msg_519);
			break;
		case MOB_CODE_520:
			errorMsg = getString(R.string.mob_msg_520);
			break;
		case MOB_CODE_526:
			errorMsg = getString(R.string.mob_msg_526);
			break;
		default:
			errorMsg = getString(R.string.c_msg_30);
			break;
		}
		return errorMsg;
	}

	/**
	 * 停止计时
	 */
	private void cancelCountdown() {
		// Nulling the reference turns a second call into a no-op, so both startCountdown and
		// onDestroy can call this.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * The callback is created once per activity and reused by every send task; each new task
	 * replaces the previous one, which is released first.
	 */
	private CallbackTask<Void, Void, SmsInfo> sendCodeTask;
	private AsyncTaskCallback<Void, Void, SmsInfo> sendCodeCallback = new SmsInfoLoadTask(
			this);

	private void sendCode() {
		// Releases any pending request first so only the latest one can deliver a result.
		cancelSendCodeTask();
		Map<String, String> map = new HashMap<String, String>();

		// Type 2 needs the logged-in account, whose current number goes out as old_tel. Without
		// login info a toast is shown and no request is made.
		if (smsParamType == 2) {
			LoginInfo li = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if (li == null) {
				ToastUtils.showShortToast(R.string.c_login_msg_1);
				return;
			}
			map.put("old_tel", li.getTel());
		}
		// The number is read from the field at call time, so when the request starts from fillData
		// it is the prefilled value.
		map.put("tel", telEditText.getText().toString());
		map.put("type", Integer.toString(smsParamType));
		map.put("region", "86");
		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(map);
		sendCodeTask = new CallbackTask<Void, Void, SmsInfo>();
		sendCodeTask.setRequestType(requestType);
		sendCodeTask.setCallback(sendCodeCallback);
		sendCodeTask.start2(new Void[0]);
	}

	final void cancelSendCodeTask() {
		if (sendCodeTask != null) {
			sendCodeTask.release();
			sendCodeTask = null;
		}
	}

	private CallbackTask<Void, Void, String[]> verifyTask;
	/**
	 * Created once and reused by every verify task, in the same way as the send callback.
	 */
	private AsyncTaskCallback<Void, Void, String[]> verifyCallback = new SmsVerifyTask(
			this);
	/** 验证码渠道 */
	String noteChannel;

	private void verifyCode(String tel, String verification) {
		cancelVerifyTask();
		Map<String, String> map = new HashMap<String, String>();
		// noteChannel is sent as the field currently holds it, which is null until something
		// assigns it.
		map.put("noteChannel", noteChannel);
		map.put("tel", tel);
		map.put("verification", verification);
		map.put("type", Integer.toString(smsParamType));
		map.put("region", "86");

		// For type 2 the request also carries the parent id and old number from the login info,
		// plus the impact and name of the ParentBean when one was passed in. Missing login info
		// stops the request with a toast.
		if (smsParamType == 2) {
			LoginInfo li = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if (li == null) {
				ToastUtils.showShortToast(R.string.c_login_msg_1);
				return;
			}

			map.put("pid", li.getParent_id());
			map.put("old_tel", li.getTel());
			if (parent != null) {
				map.put("impact", Integer.toString(parent.getImpact()));
				map.put("title", parent.getName());
			}

		}

		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(map);
		verifyTask = new CallbackTask<Void, Void, String[]>();
		verifyTask.setRequestType(requestType);
		verifyTask.setCallback(verifyCallback);
		verifyTask.start2(new Void[0]);
	}

	final void cancelVerifyTask() {
		if (verifyTask != null) {
			verifyTask.release();
			verifyTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer, SDK handlers and both tasks are stopped before super.onDestroy, and each
		// callback field is nulled only after its task is released.
		cancelCountdown();
		// 销毁回调监听接口
		SMSSDK.unregisterAllEventHandler();

		// 取消后台任务
		cancelVerifyTask();
		verifyCallback = null;

		cancelSendCodeTask();
		sendCodeCallback = null;

		super.onDestroy();
	}

}
