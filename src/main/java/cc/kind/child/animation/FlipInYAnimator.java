package cc.kind.child.animation;

import android.view.View;

public class FlipInYAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Starts edge-on at -90 degrees, so the view first appears invisible.
    getAnimatorSet().a(com.d.a.m.a(target, "rotationY", -90, 0).a_(duration));
  }
}
