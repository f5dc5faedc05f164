/*
 * Collects a parent's name and password, keeps the submit button's look in step with whether both
 * fields hold text, and sends the entry together with a phone number and an extra id supplied
 * beforehand. The caller sets those two values through setLoginParams before the user submits.
 * initView and setListener wire the two clear icons, the button and one text watcher per field,
 * and each watcher is built with this fragment. On submit the fields are checked in order, a
 * LoginInfo is built and kept for getLoginInfo, and an asynchronous task reports to a
 * ParentInfoSaveCallback that also holds this fragment.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cc.kind.child.R;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 名称: 家长姓名和密码输入页
 */
public class ParentInfoEntryFragment extends BaseFragment implements View.OnClickListener {
    private EditText     nameEdit;
    private EditText     pwdEdit;
    View                 delNameView;
    View                 delPwdView;
    private Button       submitButton;
    /**
     * Package-private flags read by updateSubmitButton; this class never assigns them, so both
     * stay false until other code in the package sets them.
     */
    boolean              nameFilled;
    boolean              pwdFilled;
    /**
     * Last state applied to the button background. It starts false, so the first call that finds
     * both fields filled switches to the blue background, while an early call with a field empty
     * changes nothing and leaves the layout's own background.
     */
    private boolean      submitEnabled;
    /**
     * Both values come from setLoginParams and go into each request; if it was never called they
     * are null when the request is built.
     */
    private String       tel;
    private String       extraId;
    /**
     * Rebuilt on every submit that passes validation and null before the first one.
     */
    LoginInfo            loginInfo;

    /**
     * Created once per fragment instance and handed to every login task; it receives this
     * fragment, so it keeps a reference back to it.
     */
    private AsyncTaskCallback<Void, Void, ParentBean> requestCallback = new ParentInfoSaveCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_info_entry, null);
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) getView().findViewById(R.id.parent_info_entry_et_name);
        pwdEdit = (EditText) getView().findViewById(R.id.parent_info_entry_et_pwd);
        delNameView = getView().findViewById(R.id.parent_info_entry_del_name);
        delPwdView = getView().findViewById(R.id.parent_info_entry_del_pwd);
        submitButton = (Button) getView().findViewById(R.id.parent_info_entry_btn_submit);
    }

    @Override
    protected void setListener() {
        super.setListener();
        delNameView.setOnClickListener(this);
        delPwdView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new ParentInfoFirstTextWatcher(this));
        pwdEdit.addTextChangedListener(new ParentInfoSecondTextWatcher(this));

    }

    /**
     * Recomputes enabled as nameFilled AND pwdFilled and touches the background only when that
     * differs from submitEnabled; e.g. name filled, password empty and a previous state of true
     * gives false and the gray shape. Only the look changes, and onClick still checks both fields
     * itself.
     */
    final void updateSubmitButton() {
        boolean enabled = true;
        if (!nameFilled || !pwdFilled) {
            enabled = false;
        }
        if (submitEnabled != enabled) {
            submitEnabled = enabled;
            if (enabled) {
                submitButton.setBackgroundResource(R.drawable.selector_bkg_blue_round);
            }
            else {
                submitButton.setBackgroundResource(R.drawable.shape_btn_gray);
            }
        }
    }

    // 供同包的辅助类调用 setViewVisible
    static void updateVisibility(ParentInfoEntryFragment fragment, boolean visible, View view) {
        fragment.setViewVisible(visible, view);
    }

    /**
     * setVisibility is skipped when the view already has the target state; hiding uses GONE, so a
     * hidden clear icon also gives up its layout space.
     */
    void setViewVisible(boolean visible, View view) {
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parent_info_entry_del_name: {
                // Clearing the text fires the field's text watcher just as typing would.
                nameEdit.setText(null);
                break;
            }
            case R.id.parent_info_entry_del_pwd: {
                pwdEdit.setText(null);
                break;
            }
            case R.id.parent_info_entry_btn_submit: {
                // The name is checked before the password and only the first empty field gets a
                // toast and focus, so one tap shows at most one message; a request starts only
                // when both hold text.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast(R.string.c_invitation_ui_10);
                    nameEdit.requestFocus();
                }
                else {
                    if (StringUtils.isEmpty(pwdEdit.getText().toString())) {
                        ToastUtils.showShortToast(R.string.c_registration_ui_2);
                        pwdEdit.requestFocus();
                    }
                    else {
                        requestLogin();
                    }
                }
                break;
            }
        }
    }

    public void setLoginParams(String tel, String extraId) {
        this.tel = tel;
        this.extraId = extraId;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    private void requestLogin() {
        // The name is stored as typed, the password is trimmed before it is stored, and the phone
        // number comes from setLoginParams.
        loginInfo = new LoginInfo();
        loginInfo.setTel(tel);
        loginInfo.setParent_name(nameEdit.getText().toString());
        loginInfo.setPassword(pwdEdit.getText().toString().trim());

        CallbackTask<Void, Void, ParentBean> asyncTask = new CallbackTask<Void, Void, ParentBean>();
        RequestType requestType = new RequestType();
        Map<String, String> params = new HashMap<>();
        params.put("", loginInfo.getParent_name()); //姓名
        params.put("", loginInfo.getPassword()); //密码
        params.put("", loginInfo.getTel());//手机号
        params.put("", extraId);
        requestType.setNetParamsMap(params);
        asyncTask.setRequestType(requestType);
        asyncTask.setCallback(requestCallback);

        // The outcome reaches requestCallback rather than being returned here.
        asyncTask.start2();
    }

    @Override
    public void onDestroyView() {
        // Drops this fragment's own reference to the callback before the base class tears the view
        // down.
        this.requestCallback = null;
        super.onDestroyView();
    }
}
