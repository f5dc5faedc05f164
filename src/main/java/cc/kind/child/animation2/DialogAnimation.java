/*
 * Supplies the confirm dialog's entrance animation: SlideBottom moves a view from one full own
 * height below its laid-out place up to that place, over the given number of milliseconds, with no
 * sideways motion.
 */
package cc.kind.child.animation2;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The entrance animations of the confirm dialog.
 */
public enum DialogAnimation {

    /** The dialog's body slides up from below its place. */
    SlideBottom;

    public Animation create(int duration) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        return animation;
    }
}
