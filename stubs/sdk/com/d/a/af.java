// Stand-in for the renamed animation library's ValueAnimator: hands on to
// android.animation.ValueAnimator; a(evaluator) sets its TypeEvaluator.
package com.d.a;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

public class af {

    final ValueAnimator animator;

    af(ValueAnimator animator) {
        this.animator = animator;
    }

    public void a(ae evaluator) {
        animator.setEvaluator(evaluator(evaluator));
    }

    static TypeEvaluator<Object> evaluator(final ae evaluator) {
        return new TypeEvaluator<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluator.a(fraction, startValue, endValue);
            }
        };
    }
}
