/*
 * Runs a two-step sign-up in one container. ParentInfoEntryFragment is added first; when it
 * reports STEP_BABY_INFO, a BabyInfoEntryFragment is added, seeded with the parent fragment's
 * login info. The back-stack count kept by onBackStackChanged drives the title, the parent
 * fragment's visibility and whether the close button pops or finishes. When the baby fragment
 * reports STEP_SUBMIT, its login and baby info become the session and MainActivity opens.
 */
package cc.kind.child.ui.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.callback.FragmentCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.BabyInfoEntryFragment;
import cc.kind.child.ui.fragment.ParentInfoEntryFragment;
import cc.kind.child.util.IntentUtils;

public class RegistrationControllerActivity extends
		BaseSwipeBackFragmentActivity implements FragmentManager.OnBackStackChangedListener,
		View.OnClickListener, FragmentCallback {

	/**
	 * Step values the fragments send as data[0]; STEP_SUBMIT is also compared with the back-stack
	 * count in onBackStackChanged.
	 */
	public static final int STEP_BABY_INFO = 1;
	public static final int STEP_SUBMIT = 2;
	private ParentInfoEntryFragment parentFragment;
	private BabyInfoEntryFragment babyFragment;
	private int backStackCount;
	
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.common_view_fragment_activity);
		initTopTitle(R.string.c_registration_ui_1);
		// 初始化顶部标题栏相关信息
		initTopLeftView(this);
		return TransitionType.TYPE_RIGHT_OUT;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left: // 点击关闭
			// With more than one back-stack entry, the top fragment is popped; with one or none,
			// the whole flow closes.
			if (backStackCount > 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onBackStackChanged() {
		// A count equal to STEP_SUBMIT shows the second title and hides parentFragment, and any
		// other positive count restores the first title. An empty back stack closes the activity.
		backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackCount > 0) {
			switch (backStackCount) {
			case STEP_SUBMIT:
				initTopTitle(R.string.c_registration_ui_3);
				hideFragment(parentFragment);
				break;
			default:
				initTopTitle(R.string.c_registration_ui_1);
				showFragment(parentFragment);
				break;
			}
		} else {
			this.finish();
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		// The phone number and SMS code from the launching intent are handed to the parent
		// fragment through setLoginParams.
		String tel = this.getIntent().getStringExtra("KEY_TEL");
		String authCode = this.getIntent().getStringExtra("KEY_SMS_AUTH_CODE");
		parentFragment = new ParentInfoEntryFragment();
		parentFragment.setFragmentCallbackListener(this);
		parentFragment.setLoginParams(tel, authCode);
		addFragment(R.id.common_view_fl_root, parentFragment, true, null, null);
	}

	@Override
	public void onFragmentInitialized(Object... data) {
	}

	@Override
	public void onFragmentCallBack(Object... data) {
		// 接受碎片返回的数据，页面切换
		if (data != null && data.length > 0 && (data[0] instanceof Integer)) {
			int step = (Integer) data[0];
			switch (step) {
			case STEP_BABY_INFO:
				babyFragment = new BabyInfoEntryFragment();
				if (parentFragment != null) {
					babyFragment.setLoginInfo(parentFragment.getLoginInfo());
				}
				babyFragment.setFragmentCallbackListener(this);
				addFragment(R.id.common_view_fl_root, babyFragment, true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, null);
				break;

			case STEP_SUBMIT:
				LoginInfo loginInfo = null;
				BabyInfo babyInfo = null;
				if (babyFragment != null) {
					loginInfo = babyFragment.getLoginInfo();
					babyInfo = babyFragment.getBabyInfo();
				}
				// Both values must be present; otherwise nothing happens and the baby step stays
				// on screen.
				if (loginInfo != null && babyInfo != null) {
					ComponentHolder.getComponent().getAccountService().setSession(loginInfo, babyInfo);
					IntentUtils.startActivity(RegistrationControllerActivity.this, MainActivity.class, TransitionType.TYPE_LEFT_IN_LEFT_OUT);
					animation_TYPE = TransitionType.TYPE_NONE;
					this.finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
