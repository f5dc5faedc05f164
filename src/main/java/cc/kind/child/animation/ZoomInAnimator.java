package cc.kind.child.animation;

import android.view.View;

public class ZoomInAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Alpha lasts 3 * duration / 2, 1050 at the default 700.
    getAnimatorSet().a(com.d.a.m.a(target, "scaleX", 2f, 1.5f, 1f).a_(duration),
        com.d.a.m.a(target, "scaleY", 2f, 1.5f, 1f).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(duration * 3 / 2));
  }
}
