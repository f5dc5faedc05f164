/*
 * Only the end of the fade acts: logoImage and splashBackground both go to GONE, so they leave the
 * layout as well as the screen and whatever lies behind them stays visible.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the logo and the default background once they have faded out behind the cached
 * kindergarten picture.
 */
class SplashFadeOutListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashFadeOutListener(SplashActivity activity) {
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
        activity.logoImage.setVisibility(View.GONE);
        activity.splashBackground.setVisibility(View.GONE);
    }
}
