package cc.kind.child.util;

import android.animation.PropertyValuesHolder;
import android.widget.ImageView;

import com.d.a.ac;
import com.d.a.m;

/**
 * Animations the screens share.
 */
public class CYAnimationUtil {

	/**
	 * A pulse: the view shrinks to scaleDown, swells to scaleUp and comes back to its size.
	 */
	public static m getPulseAnimator(ImageView view, float scaleDown, float scaleUp) {
		return m.a(view,
				new ac(PropertyValuesHolder.ofFloat("scaleX", 1f, scaleDown, scaleUp, 1f)),
				new ac(PropertyValuesHolder.ofFloat("scaleY", 1f, scaleDown, scaleUp, 1f))).a_(300);
	}
}
