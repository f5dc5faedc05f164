/*
 * Builds a scale animation for image views; the caller must call start() on the returned animator.
 */
package cc.kind.child.util;

import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * Animations the screens share.
 */
public class CYAnimationUtil {

	/**
	 * A pulse: the view shrinks to scaleDown, swells to scaleUp and comes back to its size.
	 */
	public static ObjectAnimator getPulseAnimator(ImageView view, float scaleDown, float scaleUp) {
		// Both axes move through the same four values over 300 ms; for example, 0.8 and 1.2 give 1
		// → 0.8 → 1.2 → 1.
		return ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 1f, scaleDown, scaleUp, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, scaleDown, scaleUp, 1f)).setDuration(300);
	}
}
