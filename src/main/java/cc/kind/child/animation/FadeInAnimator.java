package cc.kind.child.animation;

import android.view.View;

public class FadeInAnimator extends BaseAnimator {
  @Override
  protected void animate(View target) {
    // Alpha runs from 0 to 1 over duration, 700 by default.
    getAnimatorSet().a(com.d.a.m.a(target, "alpha", 0, 1).a_(duration));
  }
}
