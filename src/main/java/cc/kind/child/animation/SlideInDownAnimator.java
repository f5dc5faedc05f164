/*
 * Drops the view 300 px down into place while fading it in; the fade takes 1.5 times as long as
 * the slide, 1050 ms against 700.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInDownAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(target, "translationY", -300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(3 * duration / 2));
  }
}
