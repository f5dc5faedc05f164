/*
 * Shrinks the view about its centre from double size to normal while fading it in.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // The fade outlasts the zoom: 1050 ms against 700, and 701 gives 1051 because the integer
    // division drops the fraction.
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 2f, 1.5f, 1f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 2f, 1.5f, 1f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(duration * 3 / 2));
  }
}
