package cc.kind.child.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Each start call makes a new set for this instance. duration is read when animate runs, so
 * setDuration affects later starts only.
 */
public abstract class BaseAnimator {
  private static final int defaultDuration = 700;
  protected long duration = defaultDuration;
  private AnimatorSet animatorSet;

  public BaseAnimator() {
    animatorSet = new AnimatorSet();
  }

  public void start(View view) {
    centerPivot(view);
    animatorSet = new AnimatorSet();
    animate(view);
    animatorSet.start();
  }

  protected abstract void animate(View target);

  public void centerPivot(View target) {
    // Uses half the measured size; an unmeasured view gives 0 and 0.
    ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0F);
    ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0F);
  }

  public AnimatorSet getAnimatorSet() {
    return animatorSet;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }
}
