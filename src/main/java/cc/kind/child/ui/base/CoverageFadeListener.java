/*
 * Reaches the page through FadeOutRunnable's pageClient and sets its coverageView to GONE at the
 * end of the fade, so the faded view no longer takes space or receives touches.
 */
package cc.kind.child.ui.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Hides the page's coverage once it has faded out.
 */
class CoverageFadeListener implements AnimationListener {

    final FadeOutRunnable runnable;

    CoverageFadeListener(FadeOutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.pageClient.coverageView.setVisibility(View.GONE);
    }
}
