/*
 * Slides the view 300 px in from the right while it fades in over 1.5 times the slide's duration.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInRightAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(target, "translationX", 300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(3 * duration / 2));
  }
}
