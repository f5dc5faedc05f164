/*
 * Only the end of the animation matters: it clears the activity's animating flag, while start and
 * repeat do nothing.
 */
package cc.kind.child.ui.activity;

import android.view.animation.Animation;

/** Lets the tabs take taps again once the indicator has slid to its place. */
class IndicatorAnimationListener implements Animation.AnimationListener {
	final OrderAndCouponActivity activity;

	IndicatorAnimationListener(OrderAndCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animating = false;
	}
}
