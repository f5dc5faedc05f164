/*
 * A two-tab page that switches between an order list and a coupon list in one container. An
 * indicator bar under the tabs slides between the two halves of the screen. Each list fragment is
 * created on first use and afterwards only shown, while the other list is hidden. The order list
 * opens first and gets the order sn from the launching intent.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.CouponListFragment;
import cc.kind.child.ui.fragment.OrderListFragment;

public class OrderAndCouponActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {

	private OrderListFragment orderListFragment;
	private CouponListFragment couponListFragment;
	
	private View indicatorView;
	private int screenWidth;
	boolean animating;
	private View listRootView;

	@Override
	protected TransitionType initView() {

		setContentView(R.layout.activity_order_coupon);
		initTopTitle(R.string.c_album_ui_57);
		initTopLeftView(this);
		
		indicatorView = findViewById(R.id.order_coupon_tv_checked);
		screenWidth = DisplayUtils.getDisplayMetrics(this).widthPixels;
		ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
		if (layoutParams != null) {
			// The indicator spans half the screen width, one tab's worth. Without layout params,
			// it keeps its layout width.
			layoutParams.width = screenWidth/2;
		}
		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void setListener() {

		super.setListener();
		findViewById(R.id.order_coupon_view_order).setOnClickListener(this);
		findViewById(R.id.order_coupon_view_coupon).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.order_coupon_view_order:// 订单
			// Taps are ignored while the indicator animates, and also when the chosen list is
			// already visible.
			if(!animating){
				if (orderListFragment == null || !orderListFragment.isVisible()) {
					animateIndicator(false);
					showOrderList();
				}
			}
			break;
		case R.id.order_coupon_view_coupon:// 优惠券
			if(!animating){
				if (couponListFragment == null || !couponListFragment.isVisible()) {
					animateIndicator(true);
					showCouponList();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void fillData() {

		super.fillData();
		showOrderList();
	}
	
	private void animateIndicator(boolean forward){
		animating = true;
		TranslateAnimation animation;
		// For example, on a 1080px screen where dip2px returns 18 for 6dp, forward slides from 0
		// to 558px and back slides from 522px to 0. Fill-after keeps the bar where the animation
		// ends.
		if (forward) {
			animation = new TranslateAnimation(0, screenWidth/2+DisplayUtils.dip2px(getApplicationContext(), 6.0F),
					0, 0);
		} else {
			animation = new TranslateAnimation(screenWidth/2-DisplayUtils.dip2px(getApplicationContext(), 6.0F), 0, 
					0, 0);
		}
		animation.setFillAfter(true);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(new IndicatorAnimationListener(this));
		animation.setDuration(300);
		indicatorView.startAnimation(animation);
		
		// The list container fades in from 10% opacity over the same 300ms. Its view is looked up
		// once and then cached.
		Animation alphaAnimation = new AlphaAnimation(0.1F, 1);
		alphaAnimation.setDuration(300);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		if (listRootView == null) {
			listRootView= findViewById(R.id.list_fragment_root);
		}
		listRootView.startAnimation(alphaAnimation);
	}
	
	private void showCouponList() {

		if (couponListFragment == null) {
			couponListFragment = new CouponListFragment();
			addFragment(R.id.list_fragment_root, couponListFragment, false,
					TransitionType.TYPE_FADE_IN_FADE_OUT, null);
		} else {
			showFragment(couponListFragment);
		}
		hideFragment(orderListFragment);
	}

	private void showOrderList() {

		if (orderListFragment == null) {
			orderListFragment = new OrderListFragment();
			orderListFragment.setOrderSn(getIntent().getStringExtra(
					"INTENT_EXTRA_KEY_DATA"));
			addFragment(R.id.list_fragment_root, orderListFragment, false,
					TransitionType.TYPE_FADE_IN_FADE_OUT, null);
		} else {
			showFragment(orderListFragment);
		}
		hideFragment(couponListFragment);
	}
}
