// Stand-in for the renamed view-animation library's player: d_2.a(technique).a(duration)
// .b(delay).a(view) plays the technique on the view with android.animation.
package com.c.a.a;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class d_2 {

    private long duration = 1000;
    private long delay;

    /** c_2.Tada is the only technique. */
    public static d_2 a(c_2 technique) {
        return new d_2();
    }

    public d_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    public d_2 b(long delay) {
        this.delay = delay;
        return this;
    }

    public void a(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(view, "rotation", 0f, -3f, 3f, -3f, 3f, 0f));
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.start();
    }
}
