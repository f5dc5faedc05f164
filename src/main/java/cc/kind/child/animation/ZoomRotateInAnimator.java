/*
 * Settles the view about its centre from double size, a 25-degree tilt and an 80 px shift to the
 * right, all ending together after duration. The fade alone runs on to 1.5 times duration.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomRotateInAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 2f, 1.5f, 1f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 2f, 1.5f, 1f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "rotation", 25f, 0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "translationX", 80f, 0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(3 * duration / 2));
  }
}
