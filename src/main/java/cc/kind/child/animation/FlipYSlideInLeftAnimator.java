/*
 * Flips the view in about its y axis from 90 degrees while sliding it 300 px in from the left; the
 * fade runs 1.5 times as long as the motion.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipYSlideInLeftAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotationY", 90, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "translationX", -300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(3 * duration / 2));
  }
}
