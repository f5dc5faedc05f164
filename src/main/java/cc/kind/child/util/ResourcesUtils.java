/*
 * Builds colour state lists for button text.
 */
package cc.kind.child.util;

import android.app.Activity;
import android.content.res.ColorStateList;

public class ResourcesUtils {
	/** Text colours for a button: normalColor, and pressedColor while pressed. */
	public static ColorStateList setTextViewTextColorSelector(Activity activity, int normalColor, int pressedColor) {
		// The first matching state wins, so the pressed state must come first; the empty set
		// matches every state and serves as the fallback. activity is not used.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { pressedColor, normalColor });
	}
}
