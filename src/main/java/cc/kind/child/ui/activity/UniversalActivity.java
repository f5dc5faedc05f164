/*
 * Settings screen. It mirrors the ACCEPT_MSG preference in a switch, opens the password and
 * do-not-disturb screens, runs a version check through a CallbackTask, and asks for confirmation
 * before logging out. The switch and row listeners are wired in setListener. The version task and
 * its VersionCheckCallback are released in onDestroy.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.VersionUtils;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.VersionBean;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.view.dialog.ConfirmDialog;
import cc.kind.child.view.switchbutton.SwitchButton;

public class UniversalActivity extends BaseSwipeBackFragmentActivity implements
        View.OnClickListener {

    private SwitchButton acceptMsgSwitch;
    ConfirmDialog confirmDialog;
    private CallbackTask<Void, Void, VersionBean> versionTask;
    /**
     * Created with the field and handed to each new version task; nulled in onDestroy.
     */
    AsyncTaskCallback<Void, Void, VersionBean> versionListener = new VersionCheckCallback(this);
    VersionUtils requestHelper;

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_universall);
        ((TextView) findViewById(R.id.common_view_top_tv_title))
                .setText(R.string.c_more_ui_25);
        initTopLeftView(UniversalActivity.this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart so the switch matches the stored value, which defaults to true, every
        // time the screen becomes visible.
        boolean acceptMsg = sp.getBoolean("ACCEPT_MSG", true);
        acceptMsgSwitch.setChecked(acceptMsg);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.universall_view_1).setOnClickListener(this);
        findViewById(R.id.universall_view_3).setOnClickListener(this);
        findViewById(R.id.universall_view_4).setOnClickListener(this);
        findViewById(R.id.universall_view_5).setOnClickListener(this);
        findViewById(R.id.universall_view_6).setOnClickListener(this);
        // The switch is looked up here rather than in initView, so onStart relies on setListener
        // having run first.
        acceptMsgSwitch = (SwitchButton) findViewById(R.id.universall_view_2);
        acceptMsgSwitch.setOnCheckedChangeListener(new AcceptMsgCheckListener(
                this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_view_top_tv_left:
            UniversalActivity.this.finish();
            break;
        case R.id.universall_view_1:
            IntentUtils.startActivity(UniversalActivity.this, new Intent(UniversalActivity.this,
                    ModifyPasswordActivity.class), TransitionType.TYPE_LEFT_IN);
            break;
        case R.id.universall_view_3:
            IntentUtils.startActivity(UniversalActivity.this, new Intent(UniversalActivity.this,
                    DisturbingActivity.class), TransitionType.TYPE_LEFT_IN);
            break;
        case R.id.universall_view_5:
            // Any earlier check is released before a new task starts, so at most one version task
            // is held at a time.
            cancelVersionTask();
            versionTask = new CallbackTask<Void, Void, VersionBean>();
            versionTask.setCallback(versionListener);
            versionTask.start2(new Void[0]);
            break;
        case R.id.universall_view_6:
            showLogoutDialog();
            break;
        }
    }

    private void showLogoutDialog() {
        // The dialog is created once and reused, but it is reconfigured on every call.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(UniversalActivity.this, R.style.dialog_untran);
        }
        confirmDialog.withTitle(R.string.c_general_ui_1)
                .withMessage(R.string.c_msg_46)
                .withCancelable(false)
                .withDuration(300)
                .withEffect(DialogAnimation.SlideBottom)
                .withButton1Text(R.string.c_general_ui_100)
                .withButton2Text(R.string.c_general_ui_2)
                .withCustomView(R.layout.custom_view, UniversalActivity.this).
                withButton1Click(new ClearCacheClickListener2(UniversalActivity.this))
                .withButton2Click(new DismissDialogClickListener3(UniversalActivity.this));
        // The dialog is not shown while the activity is finishing, and exceptions from show are
        // only logged.
        if (!UniversalActivity.this.isFinishing()) {
            try {
                confirmDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void cancelVersionTask() {
        if (versionTask != null) {
            versionTask.release();
            versionTask = null;
        }
    }

    final void releaseVersionTask() {
        if (versionTask != null) {
            versionTask.release();
            versionTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelVersionTask();
        releaseVersionTask();
        versionListener = null;
        // requestHelper is released only when it has been assigned.
        if (requestHelper != null) {
            requestHelper.release();
        }
        super.onDestroy();
    }

}
