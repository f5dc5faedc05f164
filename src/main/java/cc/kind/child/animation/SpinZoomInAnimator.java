/*
 * Spins the view three full turns back to 0 degrees while it grows from a tenth of its size and
 * fades in.
 */
package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SpinZoomInAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // With four rotation values, each of the three steps is one 360-degree turn lasting a third of
    // duration, and the scale reaches 0.5 at the halfway mark.
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotation", 1080f, 720f, 360f, 0f)
        .setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(3 * duration / 2),
        ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.5f, 1f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.5f, 1f).setDuration(duration));
  }
}
