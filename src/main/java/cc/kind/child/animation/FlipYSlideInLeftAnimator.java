package cc.kind.child.animation;

import android.view.View;

public class FlipYSlideInLeftAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // Starts 300 to the left and edge-on about Y; the fade lasts 1.5 times duration.
    getAnimatorSet().a(com.d.a.m.a(target, "rotationY", 90, 0).a_(duration),
        com.d.a.m.a(target, "translationX", -300, 0).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(3 * duration / 2));
  }
}
