/*
 * Fades the view from transparent to opaque over duration, which is 700 ms unless setDuration was
 * called.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(duration));
  }
}
