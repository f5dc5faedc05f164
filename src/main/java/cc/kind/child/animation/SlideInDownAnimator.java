package cc.kind.child.animation;

import android.view.View;

public class SlideInDownAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Starts 300 above and moves down; the fade outlasts the slide.
    getAnimatorSet().a(
        com.d.a.m.a(target, "translationY", -300, 0).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(3 * duration / 2));
  }
}
