// Stand-in for the renamed animation library's ObjectAnimator: hands on to
// android.animation.ObjectAnimator. a(target, property, values...) animates a float property
// through the values (or several holders at once); a_(ms) sets the duration, a(ms) the start delay, a() starts.
package com.d.a;

import android.animation.ObjectAnimator;

public class m extends af {

    private m(ObjectAnimator animator) {
        super(animator);
    }

    public static m a(Object target, String propertyName, float... values) {
        return new m(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static m a(Object target, ac... holders) {
        android.animation.PropertyValuesHolder[] values =
                new android.animation.PropertyValuesHolder[holders.length];
        for (int i = 0; i < holders.length; i++) {
            values[i] = holders[i].holder;
        }
        return new m(ObjectAnimator.ofPropertyValuesHolder(target, values));
    }

    public m a_(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void a(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void a() {
        animator.start();
    }
}
