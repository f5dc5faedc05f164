// Stand-in for the renamed animation library's AnimatorSet: hands on to
// android.animation.AnimatorSet. a(animators...) plays them together, a(interpolator) sets the
// interpolator, a() starts.
package com.d.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

public class d {

    private final AnimatorSet set = new AnimatorSet();

    public void a(af... animators) {
        Animator[] all = new Animator[animators.length];
        for (int i = 0; i < animators.length; i++) {
            all[i] = animators[i].animator;
        }
        set.playTogether(all);
    }

    public void a(TimeInterpolator interpolator) {
        set.setInterpolator(interpolator);
    }

    public void a() {
        set.start();
    }
}
