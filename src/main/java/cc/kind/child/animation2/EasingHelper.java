package cc.kind.child.animation2;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * easing helper for easing with ObjectAnimation.
 */
public class EasingHelper {


    /**
     * With easing for a ObjectAnimation.
     *
     * @param easingType The type of Easing.
     * @param duration   The duration.
     * @param animation  The animation which want to have easing.
     * @return The original animation of param.
     */
    public static ValueAnimator attachEasing(EasingType easingType, float duration, ValueAnimator animation) {
        // This passes a null array, not an array holding null, so no listener is added.
        return attachEasingWithListeners(easingType, duration, animation, null);
    }

    /**
     * With easing for a ObjectAnimation and also add some listeners attached to it.
     *
     * @param easingType The type of Easing.
     * @param duration   The duration.
     * @param animation  The animation which want to have easing.
     * @param listeners  The listeners to add.
     * @return The original animation of param.
     */
    public static ValueAnimator attachEasingWithListeners(EasingType easingType, float duration, ValueAnimator animation, EasingMethod.Listener... listeners) {
        // A new instance is made per call, so listeners added here observe only this animation.
        EasingMethod easingMethod = easingType.createEasing(duration);
        // Guards the null passed by attachEasing; an empty array adds nothing.
        if (listeners != null) easingMethod.addListeners(listeners);
        animation.setEvaluator(easingMethod);
        return animation;
    }

    /**
     * With easing for set.
     *
     * @param easingType The type of Easing.
     * @param duration   The duration.
     * @param set        The AnimatorSet which want to have easing for.
     * @return The original AnimatorSet of param.
     */
    public static PropertyValuesHolder attachEasingToSet(EasingType easingType, float duration, PropertyValuesHolder set) {
        // No listeners can be attached through this path.
        set.setEvaluator(easingType.createEasing(duration));
        return set;
    }
}
