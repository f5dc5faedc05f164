/*
 * Flips the view in about its y axis while scaling it up from nothing and fading it in.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipYKeyframeAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // Each value list is spread evenly over its duration, so the repeated 88 and 0.9 entries hold
    // still for one quarter of the run before the final steps.
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(target, "rotationY", 90.0f, 88.0f, 88.0f, 45f, 0f).setDuration(
            duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 0.4f, 0.8f, 1f).setDuration(3 * duration / 2),
        ObjectAnimator.ofFloat(target, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1f).setDuration(duration));
  }
}
