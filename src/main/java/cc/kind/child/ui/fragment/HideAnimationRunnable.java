/*
 * When run, slides the fragment's bottom bar out of view with the translate_bottom_out animation.
 */
package cc.kind.child.ui.fragment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.kind.child.R;

class HideAnimationRunnable implements Runnable {
    final BabyNewsFragment fragment;

    HideAnimationRunnable(BabyNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.translate_bottom_out);
        // Keeps the bar at the animation's end position afterwards; without it the bar would
        // spring back once the animation finished.
        animation.setFillAfter(true);
        this.fragment.bottomView.startAnimation(animation);
    }
}
