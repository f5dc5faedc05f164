/*
 * A settings screen that routes menu taps to account switching, password change, a cache-clearing
 * dialog, a version check, feedback, about and logout, and shows the current baby's avatar.
 * Switching accounts is a chain of callbacks. The click stores the current baby id and runs the
 * account service's login check. onDismiss then opens BabySelectActivity for request 203. The
 * result loads the chosen baby with this activity as listener, and onBabySelected compares the
 * ids. finish reports any baby or avatar change to the caller as extras.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.Analytics;
import cc.kind.child.babynews.VersionUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.VersionBean;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.callback.DismissCallback;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 更多界面
 */
public class MoreActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener,
		DismissCallback, BabyInfoCallback {
	private static final String TAG = "<MoreActivity>";

	private boolean babyChanged;// 宝宝信息已更新
	private boolean avatarChanged;// 头像已更新
	private String babyId;// 更换账号前的babyId
	
	ConfirmDialog dialog;
	
	VersionUtils avatarHolder;

	private CallbackTask<Void, Void, VersionBean> versionTask;
	AsyncTaskCallback<Void, Void, VersionBean> versionCallback = new CheckUpdateCallback(this);

	private ImageView avatarView;

	@Override
	protected TransitionType initView() {

		setContentView(R.layout.activity_more2);

		((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_more_ui_35);
		
		initTopLeftView(this);
		avatarView = (ImageView) findViewById(R.id.more_iv_avatar);

		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void setListener() {

		super.setListener();
		findViewById(R.id.more_view_2).setOnClickListener(this);
		findViewById(R.id.more_view_3).setOnClickListener(this);
		findViewById(R.id.more_view_4).setOnClickListener(this);
		findViewById(R.id.more_view_5).setOnClickListener(this);
		findViewById(R.id.more_view_6).setOnClickListener(this);
		findViewById(R.id.more_view_7).setOnClickListener(this);
		findViewById(R.id.more_view_8).setOnClickListener(this);
	}
	
	private void loadAvatar() {
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if(babyInfo != null && !StringUtils.isEmpty(babyInfo.getBaby_thumb())){
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(babyInfo.getBaby_thumb(), "!t150"),
					avatarView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_baby,
					avatarView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
		}
	}
	
	@Override
	protected void fillData() {
		
		super.fillData();
		loadAvatar();
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		AccountService accountService = null;
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.more_view_2: //切换账号
			accountService = ComponentHolder.getComponent().getAccountService();
			if (accountService != null) {
				if (accountService.getBabyInfo() != null) {
					// The id before switching is kept so onBabySelected can tell whether another
					// baby was picked. Without baby info, babyId keeps its earlier value, which
					// may be null.
					babyId = accountService.getBabyInfo().getBaby_id(); // 设置原babyId
				}
				boolean checked = accountService.checkLoginAndRun(mLoadDialogManager, this);// 检查登录并执行动作
				// The switch event is reported only when checkLoginAndRun returns true.
				if (checked) {
					Analytics.reportAccountChangeEvent(getApplicationContext());
				}
			}
			break;
		case R.id.more_view_3: //修改密码
			intent = new Intent(this, ModifyPasswordActivity.class);
			IntentUtils.startActivity(this, intent, TransitionType.TYPE_LEFT_IN);
			break;
		case R.id.more_view_4:
			showActionDialog();
			break;
		case R.id.more_view_5: //版本更新
			// A pending version check is released before a new one starts, so only the newest task
			// stays referenced.
			cancelVersionTask();
			versionTask = new CallbackTask<Void, Void, VersionBean>();
			versionTask.setCallback(versionCallback);
			versionTask.start2(new Void[0]);
			break;
		case R.id.more_view_6: //意见反馈
			IntentUtils.startActivity(this, FeedbackActivity.class, TransitionType.TYPE_LEFT_IN);
			break;
		case R.id.more_view_7: //关于我们
			IntentUtils.startActivity(this, AboutUsActivity.class, TransitionType.TYPE_LEFT_IN);
			break;
		case R.id.more_view_8:
			animation_TYPE = TransitionType.TYPE_NONE;
			ComponentHolder.getComponent().getAccountService().showConfirmDialog(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 203:// 切换账号
			// Request 203 comes from onDismiss. The chosen id arrives in INTENT_EXTRA_KEY_DATA,
			// and an empty id ends the flow without loading anything.
			if (data != null) {
				// 切换成功后，获取选择的babyId
				String selectedBabyId = data.getStringExtra("INTENT_EXTRA_KEY_DATA");
				if (!StringUtils.isEmpty(selectedBabyId)) {
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "切换账号=====>" + selectedBabyId);
					}
					ComponentHolder.getComponent().getAccountService().setAccountListener(this);
					ComponentHolder.getComponent().getAccountService()
							.loadBabyInfo(mLoadDialogManager, selectedBabyId);
				}
			}
			break;
		case 215:// 头像更新
			// Request 215 reloads the avatar only on RESULT_OK, and marks it changed so that
			// finish reports it.
			if(resultCode == RESULT_OK){
				avatarChanged=true;
				loadAvatar();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {

		// A result is set only when something changed, as RESULT_OK with both flags. Otherwise the
		// caller gets whatever result was set before, which by default is canceled.
		if (babyChanged || avatarChanged) {// 界面返回结果
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_BABY_SELECT", babyChanged);
			intent.putExtra("INTENT_EXTRA_KEY_CHANGE_AVATAR", avatarChanged);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * 登录回调
	 */
	@Override
	public void onDismiss() {// 登录返回
		IntentUtils.startActivityForResult(this, BabySelectActivity.class,
				203, TransitionType.TYPE_LEFT_IN_LEFT_OUT); // 继续切换账号
	}

	/**
	 * 切换账号，宝宝信息回调
	 */
	@Override
	public void onBabySelected(BabyInfo babyInfo) {

		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onLoginSuccess=====>" + babyInfo);
		}
		if (babyInfo != null) {
			// For example, a stored id "a" and a loaded id "b" set babyChanged and finish at once
			// with the result. The same id, or a null stored id, keeps the screen open with
			// babyChanged false.
			if (babyId != null && !babyId.equals(babyInfo.getBaby_id())) {// 宝宝信息已更新
				babyChanged = true;
				finish();
			} else {
				babyChanged = false;
			}
		}
	}
	
	@Override
	public boolean isReady() {

		// Always reports ready. onResult and onCancel below ignore their calls.
		return true;
	}

	@Override
	public void onResult(String requestId, String group) {
	}

	@Override
	public void onCancel() {

	}

	/**
	 * 显示操作对话框
	 */
	private void showActionDialog() {
		// The dialog is built once and reused, but its title, buttons and listeners are set again
		// on each call.
		if (dialog == null) {
			dialog = new ConfirmDialog(this, R.style.dialog_untran);
		}
		dialog.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_msg_46).withCancelable(false).withDuration(300)
				.withEffect(DialogAnimation.SlideBottom)
				.withButton1Text(R.string.c_general_ui_100)
				.withButton2Text(R.string.c_general_ui_2)
				.withCustomView(R.layout.custom_view, this)
				.setButton1Click(new ClearCacheClickListener(this))
				.setButton2Click(new MoreDismissClickListener(this));
		// Showing is skipped while the activity is finishing, and any exception from show is only
		// printed.
		if(!isFinishing()){
			try{
				dialog.show();
			}catch(Exception e){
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
	
	final void cancelPendingVersionTask() {

		if (versionTask != null) {
			versionTask.release();
			versionTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		
		// onActivityResult registered this activity as the account service's listener, so its
		// callbacks are cleared before teardown.
		ComponentHolder.getComponent().getAccountService().clearCallbacks();
		
		cancelVersionTask();
		cancelPendingVersionTask();
		versionCallback = null;
		
		if(avatarHolder!=null){
			avatarHolder.release();
		}
		
		super.onDestroy();
	}
}
