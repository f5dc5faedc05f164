/*
 * Posted 800 ms after the first finished page when coverage is enabled. It hides the progress bar
 * and starts a 300 ms accelerating alpha fade from opaque to transparent on the client's coverage
 * view, with a CoverageFadeListener attached.
 */
package cc.kind.child.ui.base;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutRunnable implements Runnable {
    final BaseWebFragment.PageWebViewClient pageClient;

    FadeOutRunnable(final BaseWebFragment.PageWebViewClient pageClient) {
        this.pageClient = pageClient;
    }

    @Override
    public void run() {
        pageClient.fragment.progressBar.setVisibility(View.GONE);

        final Animation fadeOut =
                new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setAnimationListener(new CoverageFadeListener(this));
        // coverageView is already set, because onPageStarted looked it up when coverage was shown.
        pageClient.coverageView.startAnimation(fadeOut);
    }
}
