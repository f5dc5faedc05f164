/*
 * Bounce-out easing for the EasingMethod base: elapsed time is scaled to 0..1, then one of four
 * parabola pieces, chosen by range, is applied; at t=1 the result is exactly start + change.
 */
package cc.kind.child.animation;

import cc.kind.child.animation2.EasingMethod;

public class BounceEvaluator extends EasingMethod {
  public BounceEvaluator(float duration) {
    super(duration);
  }

  // Bounce-out easing: start + change * bounce(timePassed / duration)
  @Override
  public Float computeValue(float timePassed, float start, float change,
                            float duration) {
    float c = change;
    float offset = start;
    // Example: 50 of 100 gives 0.5, which falls in the second piece: 7.5625*(0.5-0.5455)^2+0.75 =
    // 0.7656.
    if ((timePassed /= duration) < (1 / 2.75f)) {
      return c * (7.5625f * timePassed * timePassed) + offset;
    } else if (timePassed < (2 / 2.75f)) {
      return c * (7.5625f * (timePassed -= (1.5f / 2.75f)) * timePassed + .75f)
          + offset;
    } else if (timePassed < (2.5 / 2.75)) {
      return c * (7.5625f * (timePassed -= (2.25f / 2.75f)) * timePassed + .9375f)
          + offset;
    } else {
      return c * (7.5625f * (timePassed -= (2.625f / 2.75f)) * timePassed + .984375f)
          + offset;
    }
  }

}
