// Stand-in for AndroidViewAnimations' player: YoYo.with(technique).duration(ms).delay(ms)
// .playOn(view) plays the technique on the view with android.animation.
package com.daimajia.androidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class YoYo {

    /** Techniques.Tada is the only technique. */
    public static AnimationComposer with(Techniques technique) {
        // This stub ignores technique and always plays its own Tada-like scale and wobble, unlike
        // the library, which plays the animator of the technique it is given.
        return new AnimationComposer();
    }

    public static final class AnimationComposer {

        private long duration = 1000;
        private long delay;

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public void playOn(View view) {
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
}
