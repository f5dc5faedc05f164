/*
 * A ScrollView that passes every scroll position change to an optional ScrollListener and lets an
 * optional GestureDetector claim touch events. When the detector reports that it handled an event,
 * both the intercept and the touch path return true and skip normal scrolling for that event.
 */
package cc.kind.child.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CYScrollView extends ScrollView {

	private GestureDetector gestureDetector;
	// 滚动监听
	private ScrollListener scrollListener = null;

	public CYScrollView(Context context) {
		super(context);
	}

	public CYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CYScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after the superclass has applied the scroll, passing the new and old left and top
		// offsets in pixels.
		if (scrollListener != null)
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev))
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the gesture away from child views, so a gesture detected over
		// a child comes to this view instead.
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev))
				return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
