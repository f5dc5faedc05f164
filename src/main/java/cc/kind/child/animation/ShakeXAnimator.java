/*
 * Shakes the view sideways and then returns it to rest.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShakeXAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // The 14 values are spaced evenly in 13 steps, about 54 ms each at the default 700 ms.
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(target, "translationX", 0.0f, 0.1f, -25f, .26f, 25f, .42f, -25f,
            .58f, 25f, .74f, -25f, .9f, 1f, 0f).setDuration(duration));
  }
}
