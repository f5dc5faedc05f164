package cc.kind.child.animation;

import android.view.View;

public class SpinZoomInAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Three full turns down to 0. Scale starts at 0.1, and the fade lasts 1050 against 700 at
    // default.
    getAnimatorSet().a(com.d.a.m.a(target, "rotation", 1080f, 720f, 360f, 0f)
        .a_(duration),
        com.d.a.m.a(target, "alpha", 0f, 1f).a_(3 * duration / 2),
        com.d.a.m.a(target, "scaleX", 0.1f, 0.5f, 1f).a_(duration),
        com.d.a.m.a(target, "scaleY", 0.1f, 0.5f, 1f).a_(duration));
  }
}
