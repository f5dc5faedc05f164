/*
 * Rotates the view about its vertical centre axis from -90 degrees back to flat over duration.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipInYAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotationY", -90, 0).setDuration(duration));
  }
}
