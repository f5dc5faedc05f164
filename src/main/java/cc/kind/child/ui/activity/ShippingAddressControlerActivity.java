/*
 * Runs the shipping-address flow as a stack of fragments in one container: an address list, an add
 * or edit form on top, then province, city and district pickers. onBackStackChanged sets the title
 * and right button from the stack depth and finishes when the stack empties. onFragmentCallBack
 * turns integer codes or a picked address from the fragments into pushes, pops and a returned
 * result. The chosen province, city and district are gathered in addressInfo and handed to the
 * form once the district is picked. A selected or saved address is returned under
 * INTENT_EXTRA_KEY_DATA.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Area;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.callback.FragmentCallback;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.AreaListFragment;
import cc.kind.child.ui.fragment.ShippingAddressAddFragment;
import cc.kind.child.ui.fragment.ShippingAddressListFragment;
import cc.kind.child.util.LogUtils;

public class ShippingAddressControlerActivity extends BaseSwipeBackFragmentActivity implements FragmentManager.OnBackStackChangedListener,
		View.OnClickListener, FragmentCallback {

	private final String logTag = "<ShippingAddressControlerActivity>";
	/** 地址列表Fragment */
	private ShippingAddressListFragment listFragment;
	/** 地址添加Fragment */
	private ShippingAddressAddFragment addFragment;
	/** 当前添加的收货地址实体 */
	private UserAddressInfo addressInfo;
	/**
	 * Stack depth cached by onBackStackChanged. The callbacks and the back button act on this
	 * value rather than on a fresh count.
	 */
	private int backStackCount;
	/**
	 * User id from the launching intent, passed to the list fragment in fillData.
	 */
	private String dataValue;

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.common_view_fragment_activity);
		initTopTitle(R.string.c_album_ui_7);
		initTopLeftView(this);
		initTopRightView(R.string.c_album_ui_39, 0, this);
		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void setListener() {
		super.setListener();
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		// 添加列表Fragment
		listFragment = new ShippingAddressListFragment();
		listFragment.setFragmentCallbackListener(this);
		dataValue = getIntent().getStringExtra("INTENT_EXTRA_KEY_DATA");
		listFragment.setUserId(dataValue);
		// The list is the first back-stack entry, tagged "10", so a depth of 1 means only the list
		// is on the stack.
		addFragment(R.id.common_view_fl_root, listFragment, true, TransitionType.TYPE_NONE, Integer.toString(10));
	}

	public void onBackStackChanged() {
		if (getSupportFragmentManager() != null) {
			// Depth maps to screens: 1 is the list, 2 the add or edit form, 3 the province picker,
			// 4 the city picker and 5 the district picker. A depth of 0 closes the activity.
			backStackCount = getSupportFragmentManager().getBackStackEntryCount();
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "onBackStackChanged.backStackEntryCount=====>" + backStackCount);
			}
			if (backStackCount > 0) {
				switch (backStackCount) {
				case 1:
					initTopTitle(R.string.c_album_ui_7);
					// 初始化topbar
					if (listFragment != null && listFragment.isAdded()) {
						updateTopRightText(listFragment.getEditStatus());
					} else {
						updateTopRightText(0);
					}
					// 显示ListFragment
					showFragment(listFragment);
					break;
				case 2:
					// 标题title
					if (listFragment != null && listFragment.isAdded() && listFragment.getEditStatus() == 1) {
						initTopTitle(R.string.c_album_ui_41);
					} else {
						initTopTitle(R.string.c_album_ui_40);
					}
					// 初始化topbar
					initTopRightView(0, 0, this);
					// 隐藏ListFragment
					hideFragment(listFragment);
					// 显示地址添加Fragment
					showFragment(addFragment);
					break;
				case 3:
					// 省界面
					initTopTitle(R.string.c_album_ui_42);
					// Pickers are stacked over the form, so the form is hidden while they show.
					// Going back to depth 2 shows it again.
					hideFragment(addFragment);
					break;
				case 4:
					// 地级市界面
					initTopTitle(R.string.c_album_ui_43);
					break;
				case 5:
					// 区县界面
					initTopTitle(R.string.c_album_ui_44);
					break;
				}
			} else {
				finish();
			}
		}
	};

	@Override
	public void onFragmentInitialized(Object... params) {
	}

	@Override
	public void onFragmentCallBack(Object... params) {
		// Codes: 4 opens a new form, 5 to 7 push pickers at that level, 8 completes the district
		// choice and 9 accepts a saved address. A bare UserAddressInfo comes from a tapped list
		// row.
		if (params == null || params.length < 1)
			return;
		if (params[0] instanceof Integer) {
			switch ((int) (Integer) params[0]) {
			case 4:// 初始化添加地址Fragment
				if (listFragment != null && listFragment.isAdded() && getSupportFragmentManager() != null) {
					addFragment = new ShippingAddressAddFragment();
					addFragment.setFragmentCallbackListener(this);
					addFragment(R.id.common_view_fl_root, addFragment, true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, params[0].toString());
				}
				break;
			case 5:// 省界面
				// The province picker is pushed only over a form that is attached.
				if (backStackCount > 0 && addFragment != null && addFragment.isAdded()) {
					addFragment(R.id.common_view_fl_root, createAreaFragment(params), true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, params[0].toString());
				}
				break;
			case 6:// 地级市界面
			case 7:// 区县界面
				if (backStackCount > 0) {
					addFragment(R.id.common_view_fl_root, createAreaFragment(params), true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, params[0].toString());
				}
				break;
			case 8:
				if (backStackCount > 0) {
					// The district name becomes the area of the collected address, which the form
					// then receives.
					if (params.length > 1 && params[1] instanceof Area) {
						Area area = (Area) params[1];
						if (addressInfo == null) {
							addressInfo = new UserAddressInfo();
						}
						addressInfo.setArea(area.getCity_name());
					}
					if (addFragment != null && addFragment.isAdded()) {
						addFragment.setAddress(addressInfo);
					}
					// Example: list at 1, form at 2, province at 3, city at 4 and district at 5.
					// Three pops leave depth 2, so the form shows again with the filled address.
					getSupportFragmentManager().popBackStack();// 先pop掉门牌号界面
					getSupportFragmentManager().popBackStack();// 再pop掉行政级别界面
					getSupportFragmentManager().popBackStack();// 再pop掉省界面
				}
				break;
			case 9:
				if (backStackCount > 0) {
					if (params.length > 1 && params[1] instanceof UserAddressInfo) {
						UserAddressInfo info = (UserAddressInfo) params[1];
						// 刷新地址列表
						if (listFragment != null && listFragment.isAdded()) {
							// The saved address is added to the list, the form is popped, and the
							// address is returned at once, which also finishes the activity.
							listFragment.addAddress(info);
						}
						getSupportFragmentManager().popBackStack();// 再pop掉地址添加界面
						returnAddress(info);
					}
				}
				break;
			}
		} else if (params[0] instanceof UserAddressInfo) {
			if (listFragment != null) {
				// In edit mode a tapped row opens the form filled with that address, tagged "4"
				// like a new form.
				if (listFragment.getEditStatus() == 1) {// 编辑状态，进入添加更改地址
					if (listFragment != null && listFragment.isAdded() && getSupportFragmentManager() != null) {
						addFragment = new ShippingAddressAddFragment();
						addFragment.setAddress((UserAddressInfo) params[0]);
						addFragment.setFragmentCallbackListener(this);
						addFragment(R.id.common_view_fl_root, addFragment, true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, Integer.toString(4));
					}
				} else {// 非编辑状态，选择地址返回
					returnAddress((UserAddressInfo) params[0]);
				}
			}
		}
	}

	private void returnAddress(UserAddressInfo info) {
		Intent intent = new Intent();
		intent.putExtra("INTENT_EXTRA_KEY_DATA", info);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Builds a picker for the level in params[0]. When an Area comes in params[1], codes 6 and 7
	 * store its name as province and city, and its id is passed to the new picker; code 5 stores
	 * no name. The Integer cast relies on the callers, which all check params[0] first.
	 */
	private AreaListFragment createAreaFragment(Object[] params) {
		AreaListFragment fragment = new AreaListFragment();
		fragment.setFragmentCallbackListener(this);
		if (params.length > 1 && params[1] instanceof Area) {
			Area area = (Area) params[1];
			if (addressInfo == null) {
				addressInfo = new UserAddressInfo();
			}
			switch ((int) (Integer) params[0]) {
			case 6:
				addressInfo.setProvince(area.getCity_name());
				break;
			case 7:
				addressInfo.setCity(area.getCity_name());
				break;
			}
			fragment.setAddr(area.getId());
		}
		fragment.setLevel((int) (Integer) params[0]);
		return fragment;
	}

	public void setDataValue(String value) {
		dataValue = value;
	}

	/** 设置listFragment的headerView点击锁 */
	public void setListLoading(boolean clickable) {
		// Does nothing until the list fragment exists.
		if (listFragment != null) {
			listFragment.setHeaderClickable(clickable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "onClick.backStackEntryCount=====>" + backStackCount);
			}
			// Back with more than one entry pops one screen. With only the list left, it pops the
			// list and finishes directly.
			if (backStackCount > 1) {
				getSupportFragmentManager().popBackStack();
			} else if (backStackCount > 0) {
				getSupportFragmentManager().popBackStack();
				finish();
			} else {
				finish();
			}
			break;
		case R.id.common_view_top_tv_right:
			if (listFragment != null && listFragment.isAdded()) {
				// toggleEditMode returns the new status, which picks the button label.
				updateTopRightText(listFragment.toggleEditMode());
			}
			break;
		}
	}

	/**
	 * Status 1 shows the c_general_ui_54 label; any other value shows the default label.
	 */
	private void updateTopRightText(int isEdit) {
		if (isEdit == 1) {
			initTopRightView(R.string.c_general_ui_54, 0, this);
		} else {
			initTopRightView(R.string.c_album_ui_39, 0, this);
		}
	}

	protected void onDestroy() {
		// Fragment and address references are cleared before the base teardown.
		listFragment = null;
		addFragment = null;
		addressInfo = null;
		super.onDestroy();
	}
}
