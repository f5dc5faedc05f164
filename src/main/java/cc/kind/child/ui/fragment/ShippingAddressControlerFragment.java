/*
 * Hosts the shipping address screens in one frame. The address list is added first, outside the
 * back stack. The add form and each area-picking level are pushed onto the back stack, named by
 * their type code. Children report through onFragmentCallBack with an integer code, and the host
 * adds, shows or hides fragments and pops the stack to match. onBackStackChanged keeps
 * backStackCount current for handleBackPressed, and a UserAddressInfo arriving first is forwarded
 * to this fragment's own listener.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Area;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.callback.FragmentCallback;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

public class ShippingAddressControlerFragment extends BaseFragment implements
		FragmentManager.OnBackStackChangedListener, FragmentCallback {
	private static final String TAG = "<ShippingAddressControlerFragment>";

	private ShippingAddressListFragment listFragment;
	private ShippingAddressAddFragment addFragment;

	/**
	 * Updated only by onBackStackChanged. Zero means only the list is present, and while it is
	 * zero, codes 5 through 9 are ignored.
	 */
	private int backStackCount;
	private int topFragmentType;
	/**
	 * Collects the province, city and area names across the picking steps, and is handed to the
	 * add form at code 8.
	 */
	private UserAddressInfo userAddressInfo;
	/**
	 * User id given to the list fragment when fillData creates it, so setInitialData must be
	 * called before that.
	 */
	private String initialData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_view_fl, null);
	}

	@Override
	protected void initView() {
		getView().setBackgroundResource(R.color.color_setting_bkg);
	}

	@Override
	protected void setListener() {
		super.setListener();
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		listFragment = new ShippingAddressListFragment();
		listFragment.setFragmentCallbackListener(this);
		listFragment.setUserId(initialData);
		addFragment(R.id.common_view_fl_root, listFragment, false, TransitionType.TYPE_NONE, null);
	}

	/**
	 * Returns true when it consumed the back press by popping one entry, and false to let the
	 * caller handle it.
	 */
	public boolean handleBackPressed() {
		if (backStackCount > 0) {
			getFragmentManager().popBackStack();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackStackChanged() {
		if (getFragmentManager() != null) {
			backStackCount = getFragmentManager().getBackStackEntryCount();
			if (backStackCount > 0) {
				FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(
						backStackCount - 1);
				if (entry != null && !StringUtils.isEmpty(entry.getName())) {
					// Entry names come from the codes passed to addFragment, so they parse as
					// integers; e.g. the add form is pushed as "4".
					topFragmentType = Integer.parseInt(entry.getName());
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "topFragmentType=====>"
								+ topFragmentType);
					}

					// The list is shown again when an entry named 3 or 4 is on top, or when the
					// stack is empty.
					switch (topFragmentType) {
					case 3:
					case 4: // 添加地址
						showListFragment();
						break;
					}
				}
			} else {
				showListFragment();
			}
		}
	}

	private void showListFragment() {
		if (listFragment != null && listFragment.isAdded()
				&& listFragment.isHidden()) {
			showFragment(listFragment);
		}
	}

	private void hideListFragment() {
		if (listFragment != null && listFragment.isAdded()
				&& listFragment.isVisible()) {
			hideFragment(listFragment);
		}
	}

	@Override
	public void onFragmentInitialized(Object... params) {

	}

	@Override
	public void onFragmentCallBack(Object... params) {
		if (params == null || params.length < 1)
			return;

		if (params[0] instanceof Integer) {
			int fragmentType = (Integer) params[0];
			switch (fragmentType) {
			// Code 4 pushes a fresh add form, replacing any earlier reference in addFragment, and
			// hides the list.
			case 4:
				if (getFragmentManager() != null) {
					addFragment = new ShippingAddressAddFragment();
					addFragment.setFragmentCallbackListener(this);
					addFragment(R.id.common_view_fl_root, addFragment, true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, params[0]
							.toString());

					hideListFragment();
				}
				break;
			case 5:
				// 地址切换中——选省
				if (backStackCount > 0) {
					addFragment(R.id.common_view_fl_root, createAreaFragment(params), true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, params[0]
							.toString());
					hideListFragment();
				}
				break;
			// Codes 6 and 7 push the next area level; createAreaFragment also records the tapped
			// area as province (6) or city (7).
			case 6:
			case 7:
				if (backStackCount > 0) {
					// 地址切换中——选市区县
					addFragment(R.id.common_view_fl_root, createAreaFragment(params), true, TransitionType.TYPE_LEFT_IN_RIGHT_OUT, params[0]
							.toString());
				}
				break;
			case 8:
				// 地址选择完毕——AreaListFragment回调，更新地址选择
				if (backStackCount > 0) {
					if (params.length > 1 && params[1] instanceof Area) {
						Area selectedArea = (Area) params[1];
						if (userAddressInfo == null) {
							userAddressInfo = new UserAddressInfo();
						}
						userAddressInfo.setArea(selectedArea.getCity_name());
					}

					if (addFragment != null && addFragment.isAdded()) {
						addFragment.setAddress(userAddressInfo);
						showFragment(addFragment);
					}
					
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();
				}
				break;
			case 9:
				// 完成添加地址——添加列表显示
				if (backStackCount > 0) {
					if (params.length > 1 && params[1] instanceof UserAddressInfo) {
						UserAddressInfo  result = (UserAddressInfo) params[1];
						if (listFragment != null && listFragment.isAdded()) {
							listFragment.addAddress(result);
							showFragment(listFragment);
						}
						
						getFragmentManager().popBackStack();
					}
				}
			default:
				break;
			}
		} else if (params[0] instanceof UserAddressInfo) {
			// A chosen address is passed on unchanged to this fragment's own listener.
			UserAddressInfo addressInfo = (UserAddressInfo) params[0];
			if (fragmentCallbackListener != null) {
				fragmentCallbackListener.onFragmentCallBack(addressInfo);
			}
		}
	}

	/**
	 * Builds the next area level with params[0] as its level. When params[1] is an Area, its id
	 * becomes the parent for the new list. E.g. tapping a province at level 5 sends (6, province):
	 * the province name is recorded and level 6 opens under its id.
	 */
	private AreaListFragment createAreaFragment(Object[] params) {
		AreaListFragment af = new AreaListFragment();
		af.setFragmentCallbackListener(this);

		if (params.length > 1 && params[1] instanceof Area) {
			Area selectedArea = (Area) params[1];
			if (userAddressInfo == null) {
				userAddressInfo = new UserAddressInfo();
			}
			switch ((Integer) params[0]) {
			case 6: // params[1]是选择的省份
				userAddressInfo.setProvince(selectedArea.getCity_name());
				break;
			case 7: // params[1]是选择的市区县
				userAddressInfo.setCity(selectedArea.getCity_name());
				break;
			}
			af.setAddr(selectedArea.getId());
		}

		af.setLevel((Integer) params[0]);

		return af;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns false, so key events are never consumed here.
		return false;
	}

	public void setInitialData(String userId) {
		this.initialData = userId;
	}

	/**
	 * Forwarded to the list fragment; before fillData creates it, the call has no effect.
	 */
	public void setHeaderClickable(boolean b) {
		if (listFragment != null) {
			listFragment.setHeaderClickable(b);
		}
	}

}
