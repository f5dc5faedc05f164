package cc.kind.child.animation;

import android.view.View;

/**
 * Each start call makes a new set for this instance. duration is read when animate runs, so
 * setDuration affects later starts only.
 */
public abstract class BaseAnimator {
  private static final int defaultDuration = 700;
  protected long duration = defaultDuration;
  private com.d.a.d animatorSet;

  public BaseAnimator() {
    animatorSet = new com.d.a.d();
  }

  public void start(View view) {
    centerPivot(view);
    animatorSet = new com.d.a.d();
    animate(view);
    animatorSet.a();
  }

  protected abstract void animate(View target);

  public void centerPivot(View target) {
    // Uses half the measured size; an unmeasured view gives 0 and 0.
    com.d.c.a_2.b(target, target.getMeasuredWidth() / 2.0F);
    com.d.c.a_2.c(target, target.getMeasuredHeight() / 2.0F);
  }

  public com.d.a.d getAnimatorSet() {
    return animatorSet;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }
}
