/*
 * Login screen that checks the phone-number account and password, hands the login to the account
 * service, and reacts to its BabyInfoCallback results. updateLoginButtonState enables the login
 * button only for an account of at least 11 characters plus a password. Status "IM_003" sends the
 * user to SMS verification with loginMode 0, after which doLogin runs again. "Forgot password"
 * sets loginMode 1 and chains SMS verification (request 223) to a password change (224) and an
 * automatic login. onCancel opens baby selection (203), whose result loads that baby's info, and
 * onBabySelected opens the main screen; the activity registers itself as listener before each
 * service call and clears the callbacks in onDestroy.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BabyInfoCallback {
    private static final String TAG = "<LoginActivity>";
    private EditText usernameEdit;
    private EditText passwordEdit;
    View clearUsernameView;
    View clearPasswordView;
    private Button loginButton; // 登录按钮
    /**
     * Resource id of the themed enabled background, restored whenever the button becomes enabled
     * again.
     */
    private int loginButtonBackground;

    /**
     * Decides how the result for request 223 is handled, so it must be set before SMSAuthActivity
     * is started.
     */
    private int loginMode = 0; // 0 首次登录，1 忘记密码

    ConfirmDialog specialErrorDialog; // 登录特殊错误对话框
    ConfirmDialog errorDialog; // 登录错误对话框

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_login);

        TextView loginTextView = (TextView) findViewById(R.id.login_tv_enter);
        TextView forgotPassTextView = (TextView) findViewById(R.id.login_tv_forgot_pwd);
        TextView agreementTextView = (TextView) findViewById(R.id.login_tv_look_user_agreement);
        loginTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        forgotPassTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        agreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        loginTextView.setOnClickListener(this);
        forgotPassTextView.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.login_et_username);
        passwordEdit = (EditText) findViewById(R.id.login_et_pwd);
        clearUsernameView = (View) findViewById(R.id.login_iv_del_username);
        clearPasswordView = (View) findViewById(R.id.login_iv_del_pwd);
        loginButton = (Button) findViewById(R.id.login_btn_login);
        // Defaults to true when "login_first" was never stored, which picks the first-login button
        // text.
        boolean firstLogin = sp.getBoolean("login_first", true);
        if (firstLogin) {
            loginButton.setText(R.string.c_login_ui_0);
        } else {
            loginButton.setText(R.string.c_login_ui_1);
        }
        TypedArray typedArray = obtainStyledAttributes(R.styleable.loginAttrs);
        // Reads the attribute at index 6 of loginAttrs, or 0 if it is absent; the TypedArray is
        // recycled right after reading.
        loginButtonBackground = typedArray.getResourceId(6, 0);
        typedArray.recycle();
        return TransitionType.TYPE_NONE;
    }

    @Override
    protected void setListener() {
        clearUsernameView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_btn_registration).setOnClickListener(this);
        usernameEdit.addTextChangedListener(new LoginAccountWatcher(this));
        passwordEdit.addTextChangedListener(new LoginPasswordWatcher(this));
    }

    /**
     * Disabled when the account is empty, shorter than 11 characters, or the password is empty;
     * e.g. a 10-character account with a password still gives the gray, disabled button. The
     * length is measured on the raw text, while doLogin sends trimmed values.
     */
    final void updateLoginButtonState() {
        if (StringUtils.isEmpty(usernameEdit.getText().toString()) || usernameEdit.getText().length() < 11
                || StringUtils.isEmpty(passwordEdit.getText().toString())) {
            loginButton.setBackgroundResource(R.drawable.shape_btn_gray);
            loginButton.setEnabled(false);
        } else {
            loginButton.setBackgroundResource(loginButtonBackground);
            loginButton.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_del_username:
                usernameEdit.setText(null);
                break;
            case R.id.login_iv_del_pwd:
                passwordEdit.setText(null);
                break;
            // Opens the main screen without logging in and finishes this activity.
            case R.id.login_tv_enter:
                IntentUtils.startActivity(this, new Intent(this, MainActivity.class), TransitionType.TYPE_LEFT_IN);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.login_tv_forgot_pwd: // 忘记密码
                // Set before the launch so the 223 result is routed to the password-change branch.
                loginMode = 1;
                Intent intent = new Intent(this, SMSAuthActivity.class); // 忘记密码
                intent.putExtra("INTENT_EXTRA_KEY_MODE", 2);
                intent.putExtra("KEY_SMS_PARAM_TYPE", loginMode);
                String forgotAccount = usernameEdit.getText().toString();
                // The account is passed along (trimmed) only when it has at least 11 characters;
                // the same rule is used in openRegistration and onResult.
                if (!StringUtils.isEmpty(forgotAccount) && forgotAccount.length() >= 11) {
                    intent.putExtra("INTENT_EXTRA_KEY_DATA", forgotAccount.trim());
                }
                IntentUtils.startActivityForResult(this, intent, 223, TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.login_btn_login: // 登录
                doLogin();
                break;
            case R.id.login_btn_registration: // 注册
                openRegistration();
                break;
            case R.id.login_tv_look_user_agreement: // 查看用户使用协议
                IntentUtils.startActivityForResult(this, new Intent(this, UserAgreementActivity.class),
                        202, TransitionType.TYPE_LEFT_IN);
                break;
            default:
                break;
        }
    }

    /**
     * 打开注册
     */
    private void openRegistration() {
        Intent intent = new Intent(this, RegistrationControllerActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_MODE", 2);
        // Uses the same extra keys as the forgot-password launch, but with SMS type 3.
        intent.putExtra("KEY_SMS_PARAM_TYPE", 3); //首次注册是3
        String account = usernameEdit.getText().toString();
        if (!StringUtils.isEmpty(account) && account.length() >= 11) {
            intent.putExtra("INTENT_EXTRA_KEY_DATA", account.trim());
        }
        IntentUtils.startActivity(this, intent, TransitionType.TYPE_LEFT_IN);
    }

    /**
     * 登录
     */
    private void doLogin() {
        // Only emptiness is checked here; the listener is set on the account service before login
        // so its results arrive in onResult, onBabySelected or onCancel.
        if (StringUtils.isEmpty(usernameEdit.getText().toString())) {
            ToastUtils.showShortToast(this, R.string.c_login_msg_3);
            return;
        }
        if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.showShortToast(this, R.string.c_login_msg_4);
            return;
        }
        ComponentHolder.getComponent().getAccountService().setAccountListener(this);
        ComponentHolder.getComponent().getAccountService().login(mLoadDialogManager, usernameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
    }

    /**
     * 测试账号登录
     */
    private void loginWithTestAccount() {
        ComponentHolder.getComponent().getAccountService().setAccountListener(this);
        ComponentHolder.getComponent().getAccountService()
                .loginAndSelectBaby(mLoadDialogManager, "13900000000", "TEST_PASSWORD_PLACEHOLDER", "8444");
    }

    @Override
    protected void fillData() {
        super.fillData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A non-empty baby id from the selection screen triggers loading that baby's info,
                // again with this activity as listener.
                case 203:
                    if (data != null) {
                        String babyId = data.getStringExtra("INTENT_EXTRA_KEY_DATA");
                        if (!StringUtils.isEmpty(babyId)) {
                            ComponentHolder.getComponent().getAccountService().setAccountListener(this);
                            ComponentHolder.getComponent().getAccountService().loadBabyInfo(mLoadDialogManager, babyId);
                        }
                    }
                    break;

                case 202: // 用户协议
                    if (data != null) {
                        boolean agree = data.getBooleanExtra("INTENT_EXTRA_KEY_AGREE_USER_AGREEMENT", false);
                        if (agree) {
                            // Stored only when the user agreed; declining leaves the saved value
                            // as it was.
                            sp.commit("AGREE_USER_AGREEMENT", true);
                        }
                    }
                    break;
                case 223: // 手机验证，loginMode 区分忘记密码和首次登录
                    // The break inside this branch keeps the forgot-password flow from also
                    // reaching the loginMode 0 check below.
                    if (loginMode == 1) {
                        if (LogUtils.DEBUG) {
                            LogUtils.d(TAG, "忘记密码手机验证成功=====>" + loginMode);
                        }
                        if (data != null) {
                            String authCode = data.getStringExtra("KEY_SMS_AUTH_CODE"); //验证码
                            String tel = data.getStringExtra("KEY_TEL");
                            // Both the phone and the code must be present before the password
                            // change is opened; otherwise nothing happens.
                            if (!StringUtils.isEmpty(tel) && !StringUtils.isEmpty(authCode)) {
                                Intent intent1 = new Intent(this, ModifyPasswordActivity.class);
                                intent1.putExtra("KEY_TEL", tel);
                                intent1.putExtra("KEY_SMS_AUTH_CODE", authCode);
                                IntentUtils.startActivityForResult(this, intent1,
                                        224, TransitionType.TYPE_LEFT_IN);
                            }
                        }
                        break;
                    }
                    if (loginMode == 0) {
                        if (LogUtils.DEBUG) {
                            LogUtils.d(TAG, "首次登录手机验证成功=====>" + loginMode);
                        }
                        // Retries with the account and password still in the fields.
                        doLogin(); //验证成功，登录
                    }
                    break;
                case 224: //忘记密码，修改密码完成后返回，重新登录
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, "修改密码成功，自动登录=====>");
                    }
                    if (data != null) {
                        String tel = data.getStringExtra("KEY_TEL");
                        String pwd = data.getStringExtra("KEY_PASSWROD");
                        if (!StringUtils.isEmpty(tel) && !StringUtils.isEmpty(pwd)) {
                            // The returned phone and new password replace the fields, then login
                            // runs as if the user had tapped the button.
                            usernameEdit.setText(tel);
                            passwordEdit.setText(pwd);
                            doLogin();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onBabySelected(BabyInfo result) {
        // 登录成功
        IntentUtils.startActivity(this, MainActivity.class, TransitionType.TYPE_LEFT_IN_LEFT_OUT);
        animation_TYPE = TransitionType.TYPE_NONE;
        finish();
    }


    @Override
    public void onResult(String status, String info) {
        // "IM_003" starts SMS verification, "IE_022" shows the special dialog, and every other
        // status shows a general error dialog with the server's text.
        if ("IM_003".equals(status)) { // 第一次登录，需要验证手机号码
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "第一次登录，需要验证手机号码=====>");
            }
            loginMode = 0; // 首次登录
            Intent intent = new Intent(this, SMSAuthActivity.class);
            intent.putExtra("INTENT_EXTRA_KEY_MODE", 1);
            intent.putExtra("KEY_SMS_PARAM_TYPE", loginMode);
            String account = usernameEdit.getText().toString();
            if (!StringUtils.isEmpty(account) && account.length() >= 11) {
                intent.putExtra("INTENT_EXTRA_KEY_DATA", account.trim());
            }
            IntentUtils.startActivityForResult(this, intent, 223,
                    TransitionType.TYPE_LEFT_IN);
        } else if ("IE_022".equals(status)) {
            // Both error dialogs are created once and reused, with their text and listeners
            // applied again on each result.
            if (specialErrorDialog == null) {
                specialErrorDialog = new ConfirmDialog(this, R.style.dialog_untran);
            }
            specialErrorDialog.setDialogTitle(R.string.c_general_ui_1).setMessage(R.string.c_msg_51)
                    .setDialogCancelable(false).setDuration(300).setAnimation(DialogAnimation.SlideBottom)
                    .setPositiveText(R.string.c_msg_52)
                    .setCustomLayout(R.layout.custom_view, this)
                    .setPositiveListener(new TeacherDownloadClickListener(this));
            if (!this.isFinishing()) {
                try {
                    specialErrorDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (errorDialog == null) {
                errorDialog = new ConfirmDialog(this, R.style.dialog_untran);
            }
            // An empty info string falls back to a generic message, so the dialog never shows a
            // blank body.
            if (StringUtils.isEmpty(info)) {
                info = getString(R.string.c_msg_30);
            }
            errorDialog.setDialogTitle(R.string.c_general_ui_1).setMessage((CharSequence) info)
                    .setDialogCancelable(false).setDuration(300)
                    .setAnimation(DialogAnimation.SlideBottom).setPositiveText(R.string.c_general_ui_83)
                    .setCustomLayout(R.layout.custom_view, this)
                    .setPositiveListener(new LoginDismissClickListener(this));
            if (!this.isFinishing()) {
                try {
                    errorDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onCancel() {
        // The selection result returns under request code 203 and is handled in onActivityResult.
        IntentUtils.startActivityForResult(this, BabySelectActivity.class, 203,
                TransitionType.TYPE_LEFT_IN);
    }


    @Override
    protected void onDestroy() {
        // Removes this activity from the account service's callbacks so results arriving after
        // destruction are not delivered here.
        ComponentHolder.getComponent().getAccountService().clearCallbacks();
        super.onDestroy();
    }
}
