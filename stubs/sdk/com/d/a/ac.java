// Stand-in for the renamed animation library's PropertyValuesHolder: hands on to
// android.animation.PropertyValuesHolder; a(evaluator) sets its TypeEvaluator.
package com.d.a;

import android.animation.PropertyValuesHolder;

public class ac {

    final PropertyValuesHolder holder;

    public ac(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    public void a(ae evaluator) {
        holder.setEvaluator(af.evaluator(evaluator));
    }
}
