/*
 * Runs a multi-step album order flow in one container by swapping fragments on the support back
 * stack. The album builder comes first. The image picker or the order details sit above it, and
 * the coupon list sits above the order. Fragments report back through onFragmentCallBack, which
 * creates and pushes the next screen. onBackStackChanged reads the stack depth and the top entry's
 * numeric name to set the top bar and to show or hide the screens below. The top-left button pops
 * by the same depth and type rules, and the activity finishes once the stack is empty.
 */
package cc.kind.child.ui.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.CouponInfo;
import cc.kind.child.bean.ProductColor;
import cc.kind.child.bean.ProductInfo;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.callback.FragmentCallback;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.CouponListFragment;
import cc.kind.child.ui.fragment.FillAlbumFragment;
import cc.kind.child.ui.fragment.MakeAlbumFragment;
import cc.kind.child.ui.fragment.OrderInfoFragment;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建相册
 */
public class MakeAlbumActivity extends BaseSwipeBackFragmentActivity implements
		FragmentManager.OnBackStackChangedListener, View.OnClickListener, FragmentCallback {
	private static final String TAG = "<MakeAlbumActivity>";
	/**
	 * 选图界面
	 */
	private FillAlbumFragment fillAlbumFragment;
	/**
	 * 创建相册界面
	 */
	private MakeAlbumFragment makeAlbumFragment;
	/**
	 * 订单详情
	 */
	private OrderInfoFragment orderInfoFragment;
	/**
	 * 返回栈数量
	 */
	private int backStackCount;
	/**
	 * 栈顶fragment类型 1选图 2订单详情
	 */
	private int topFragmentType;
	/**
	 * 保存标题
	 */
	private String title;
	/**
	 * Keyed by Integer, so the sparse-array lint hint is suppressed. The same map object goes to
	 * the album builder and to each new picker, and it is cleared and dropped in onDestroy.
	 */
	@SuppressLint("UseSparseArrays")
	/** 将所有选择的图片放此处 **/
	private Map<Integer, String> callbackArgs = new HashMap<Integer, String>();

	@Override
	protected TransitionType initView() {

		setContentView(R.layout.activity_make_album);
		initTopLeftView(this);
		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "onClick.backStackEntryCount=====>" + backStackCount
						+ "==onClick.topFragmentType==" + topFragmentType);
			}

			// At depth 2, the picker (type 1) closes only after isSelectionComplete returns true,
			// while order details (type 2) close at once. At depth 3 the top screen is popped, and
			// deeper stacks ignore the button. At depth 1 or 0 the remaining entry is popped and
			// the activity finishes.
			if (backStackCount > 1) {
				switch (backStackCount) {
				case 2:

					switch (topFragmentType) {
					case 1:// 选图界面 选图完成后才退出
						if (fillAlbumFragment != null && fillAlbumFragment.isSelectionComplete()) {
							getSupportFragmentManager().popBackStack();
						}
						break;
					case 2:
						getSupportFragmentManager().popBackStack();
						break;
					default:
						break;
					}

					break;
				case 3:
					getSupportFragmentManager().popBackStack();
					break;
				default:
					break;
				}
			} else {
				if (backStackCount > 0) {
					getSupportFragmentManager().popBackStack();
				}
				finish();
			}

			break;
		case R.id.common_view_top_tv_right:
			if (fillAlbumFragment != null) {
				// When switchTab returns true, the title and right text switch to c_album_ui_4 and
				// c_general_ui_102. Otherwise the picker's usual title and right text are
				// restored, so each tap toggles the bar.
				boolean isFree = fillAlbumFragment.switchTab();
				if (isFree) {
					initTopTitle(R.string.c_album_ui_4);
					initTopLeftTextView(R.string.c_general_ui_54, this);
					initTopRightView(R.string.c_general_ui_102, 0, this);
				} else {
					initTopTitle(R.string.c_album_ui_3);
					initTopLeftTextView(R.string.c_general_ui_54, this);
					initTopRightView(R.string.c_baby_ui_4, 0, this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {

		super.setListener();
		// Each push and pop must refresh backStackCount and topFragmentType, because onClick
		// relies on both.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void fillData() {

		super.fillData();
		// 创建相册
		makeAlbumFragment = new MakeAlbumFragment();
		makeAlbumFragment.setFragmentCallbackListener(this);
		// Each addFragment call here ends with a numeric string (12, 1, 2 or 11), matching the
		// codes that onBackStackChanged parses from the top entry's name into topFragmentType.
		makeAlbumFragment.setProductId(getIntent().getStringExtra("INTENT_EXTRA_KEY_DATA"));
		makeAlbumFragment.setSelectedImages(callbackArgs);
		addFragment(R.id.make_album_fl_fragment, makeAlbumFragment, true,
				TransitionType.TYPE_NONE, Integer.toString(12));
	}

	@Override
	public void onBackStackChanged() {

		backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onBackStackChanged.backStackEntryCount=====>" + backStackCount);
		}
		// A null or empty entry name leaves the previous topFragmentType in place. A non-numeric
		// name would make Integer.parseInt throw.
		if (backStackCount > 0) {
			FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(
					backStackCount - 1);
			if (backStackEntry != null && !StringUtils.isEmpty(backStackEntry.getName())) {
				topFragmentType = Integer.parseInt(backStackEntry.getName());
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "onBackStackChanged.topFragmentType=====>" + topFragmentType);
				}
			}
			switch (backStackCount) {
			// Back at the album builder, the picker and order references are dropped and the title
			// saved from a String callback is restored. The builder's adapter is rebuilt only when
			// hasChanged returns true.
			case 1:
				fillAlbumFragment = null;
				orderInfoFragment = null;
				initTopTitle(title);
				initTopLeftView(this);
				initTopRightView(0, 0, null);
				if (makeAlbumFragment != null && makeAlbumFragment.isAdded()) {
					showFragment(makeAlbumFragment);
					if (makeAlbumFragment.hasChanged()) {
						makeAlbumFragment.resetAdapter();
					}
				}
				break;
			case 2:
				switch (topFragmentType) {
				case 1:// 选图界面
					initTopTitle(R.string.c_album_ui_3);
					initTopLeftTextView(R.string.c_general_ui_54, this);
					// The right button appears only when the product's getSupportCloud() equals 1.
					// Otherwise it is cleared with a null listener.
					if (makeAlbumFragment != null && makeAlbumFragment.getProductInfo() != null
							&& makeAlbumFragment.getProductInfo().getSupportCloud() == 1) {
						initTopRightView(R.string.c_baby_ui_4, 0, this);
					} else {
						initTopRightView(0, 0, null);
					}
					hideFragment(makeAlbumFragment);
					break;
				case 2:
					initTopTitle(R.string.c_album_ui_6);
					initTopLeftView(this);
					initTopRightView(0, 0, null);
					showFragment(orderInfoFragment);
					hideFragment(makeAlbumFragment);
					break;
				default:
					break;
				}
				break;
			case 3:// 选择收货地址、优惠券时
				// The third-level screen covers the order details, which stay hidden until depth 2
				// and the type-2 branch shows them again.
				initTopTitle(R.string.c_album_ui_26);
				initTopLeftView(this);
				initTopRightView(0, 0, null);
				hideFragment(orderInfoFragment);
				break;
			default:
				break;
			}
		} else {
			finish();
		}
	}

	@Override
	public void onFragmentInitialized(Object... args) {

	}

	/**
	 * 界面响应
	 */
	@Override
	public void onFragmentCallBack(Object... args) {

		if (args != null && args.length > 0) {
			if (args[0] instanceof Integer) {

				// Integer codes open the next screen: 1 is the picker, 2 is order details and 11
				// is the coupon list. Other values are ignored.
				switch ((Integer) args[0]) {
				case 1:// 选图
					fillAlbumFragment = new FillAlbumFragment();
					// The picker gets the same selection map, the product's models and the
					// builder's page count as its maximum. The last two are skipped when the
					// builder or its product info is null.
					fillAlbumFragment.setSelectedPaths(callbackArgs);
					if (makeAlbumFragment != null) {
						if (makeAlbumFragment.getProductInfo() != null) {
							fillAlbumFragment.setImagePaths(makeAlbumFragment.getProductInfo()
									.getModels());
						}
						fillAlbumFragment.setMaxCount(makeAlbumFragment.getPageCount());
					}
					addFragment(R.id.make_album_fl_fragment, fillAlbumFragment, true,
							TransitionType.TYPE_LEFT_IN_RIGHT_OUT, args[0].toString());

					break;
				case 2:// 订单详情
					orderInfoFragment = new OrderInfoFragment();
					orderInfoFragment.setFragmentCallbackListener(this);
					// Images, product and color are read only when exactly four arguments arrive,
					// each one checked by type. Otherwise the order screen is pushed with none of
					// them set.
					if (args.length == 4) {
						if (args[1] instanceof List<?>) {
							@SuppressWarnings("unchecked")
							List<String> images = (List<String>) args[1];
							orderInfoFragment.setImages(images);
						}
						if (args[2] instanceof ProductInfo) {
							ProductInfo productInfo = (ProductInfo) args[2];
							orderInfoFragment.setProduct(productInfo);
						}
						if (args[3] instanceof ProductColor) {
							ProductColor color = (ProductColor) args[3];
							orderInfoFragment.setColor(color);
						}
					}
					addFragment(R.id.make_album_fl_fragment, orderInfoFragment, true,
							TransitionType.TYPE_LEFT_IN_RIGHT_OUT, args[0].toString());
					break;
				case 11:// 优惠券
					CouponListFragment couponListFragment = new CouponListFragment();
					couponListFragment.setFragmentCallbackListener(this);
					addFragment(R.id.make_album_fl_fragment, couponListFragment, true,
							TransitionType.TYPE_LEFT_IN_RIGHT_OUT, args[0].toString());

					break;
				default:
					break;
				}
			} else if (args[0] instanceof String) {
				// The title is kept so that the depth-1 branch of onBackStackChanged can restore
				// it.
				title = (String) args[0];
				initTopTitle(title);
			} else if (args[0] instanceof UserAddressInfo) {
				UserAddressInfo addressInfo = (UserAddressInfo) args[0];
				if (orderInfoFragment != null) {
					orderInfoFragment.setAddress(addressInfo);
				}
				getSupportFragmentManager().popBackStack();// 弹出地址列表
			} else if (args[0] instanceof CouponInfo) {
				CouponInfo couponInfo = (CouponInfo) args[0];
				if (orderInfoFragment != null) {
					orderInfoFragment.setCoupon(couponInfo);
					// Unlike the address case, the coupon list is popped only when an order
					// fragment received the coupon.
					getSupportFragmentManager().popBackStack();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// After this point callbackArgs is null, so nothing may touch it.
		if (callbackArgs != null) {
			callbackArgs.clear();
			callbackArgs = null;
		}
		fillAlbumFragment = null;
		makeAlbumFragment = null;
		orderInfoFragment = null;
		super.onDestroy();
	}
}
