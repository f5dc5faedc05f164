/*
 * A plain ViewPager subclass that gives the slider's pager and its page-change listener their own
 * type names; both constructors only pass through.
 */
package cc.kind.child.view.slider.tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The slider's pager.
 */
public class ViewPagerEx extends ViewPager {

	/** Hears the pager scroll and select pages. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public ViewPagerEx(Context context) {
		super(context);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
