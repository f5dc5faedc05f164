package cc.kind.child.animation;

import android.view.View;
import android.view.animation.BounceInterpolator;

public class BounceInUpAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // The platform BounceInterpolator is handed to the set before the child animations are added.
    getAnimatorSet().a(new BounceInterpolator());
    getAnimatorSet().a(com.d.a.m.a(target, "translationY", 300, 0).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(3 * duration / 2));
  }
}
