package cc.kind.child.animation;

import android.view.View;

public class SlideInLeftAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // Starts 300 to the left; the fade lasts 3 * duration / 2.
    getAnimatorSet().a(
        com.d.a.m.a(target, "translationX", -300, 0).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(3 * duration / 2));
  }
}
