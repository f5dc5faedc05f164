/*
 * Flips the view in about its x axis from 90 degrees while sliding it up 300 px; the fade lasts
 * 1.5 times as long, 1050 ms at the default 700.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipXSlideUpAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotationX", 90, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "translationY", 300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(3 * duration / 2));
  }
}
