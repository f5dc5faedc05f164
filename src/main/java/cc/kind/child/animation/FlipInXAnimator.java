/*
 * Rotates the view about its horizontal centre axis from -90 degrees back to flat over duration.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipInXAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotationX", -90, 0).setDuration(duration));
  }
}
