package cc.kind.child.animation;

import android.view.View;

public class FlipInXAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Starts edge-on at -90 degrees about X, appearing invisible at first.
    getAnimatorSet().a(com.d.a.m.a(target, "rotationX", -90, 0).a_(duration));
  }
}
