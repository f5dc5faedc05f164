/*
 * Slides the view up 300 px into place while fading it in, with the fade running 1.5 times as
 * long.
 */
package cc.kind.child.animation;

import android.view.View;
import android.view.animation.BounceInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceInUpAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // The set passes this interpolator to both child animations, so the slide and the fade each
    // bounce near their end.
    getAnimatorSet().setInterpolator(new BounceInterpolator());
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationY", 300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(3 * duration / 2));
  }
}
