package cc.kind.child.animation;

import android.view.View;

public class ZoomRotateInAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // Starts at double size, turned 25 degrees and shifted 80 right. Alpha takes 1050 when the
    // others take 700.
    getAnimatorSet().a(com.d.a.m.a(target, "scaleX", 2f, 1.5f, 1f).a_(duration),
        com.d.a.m.a(target, "scaleY", 2f, 1.5f, 1f).a_(duration),
        com.d.a.m.a(target, "rotation", 25f, 0f).a_(duration),
        com.d.a.m.a(target, "translationX", 80f, 0f).a_(duration),
        com.d.a.m.a(target, "alpha", 0, 1).a_(3 * duration / 2));
  }
}
