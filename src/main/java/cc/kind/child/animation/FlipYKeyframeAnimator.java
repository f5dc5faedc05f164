package cc.kind.child.animation;

import android.view.View;

public class FlipYKeyframeAnimator extends BaseAnimator {

  @Override
  protected void animate(View target) {
    // Repeating 88 holds the view nearly edge-on for a keyframe. Scale starts at 0 and pauses at
    // 0.9, while alpha runs 1.5 times longer.
    getAnimatorSet().a(
        com.d.a.m.a(target, "rotationY", 90.0f, 88.0f, 88.0f, 45f, 0f).a_(
            duration),
        com.d.a.m.a(target, "alpha", 0, 0.4f, 0.8f, 1f).a_(3 * duration / 2),
        com.d.a.m.a(target, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1f).a_(duration),
        com.d.a.m.a(target, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1f).a_(duration));
  }
}
