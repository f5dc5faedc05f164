package cc.kind.child.animation;

import android.view.View;

public class FlipXSlideUpAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Starts 300 below and edge-on about X; the fade outlasts the motion by half.
    getAnimatorSet().a(com.d.a.m.a(target, "rotationX", 90, 0).a_(duration),
        com.d.a.m.a(target, "translationY", 300, 0).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(3 * duration / 2));
  }
}
