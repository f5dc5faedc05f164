/*
 * Pages its children horizontally: each child is measured to the view's size and laid side by
 * side, and the scroll offset decides which one shows. Touches are intercepted once they move past
 * the touch slop and then drag the scroll directly. On release a Scroller animates to a screen
 * chosen by fling velocity or by the nearest page, and computeScroll drives it frame by frame.
 * Every scroll change and every new screen goes to the listener.
 */
package cc.kind.child.view.screenview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cc.kind.child.R;

/**
 * Screens side by side, one child each, as wide as the view: a swipe or fling moves to the next
 * or previous screen. The listener hears every scroll position and each new screen.
 */
public class CYMultiScreenView extends ViewGroup {

	/** Hears the horizontal scroll position and the screen reached. */
	public interface ScrollListener {
		void onScrollChanged(int scrollX);

		void onScreenChanged(int currentScreen);
	}

	/**
	 * Fling speed in pixels per second; a release faster than this moves one whole screen however
	 * short the drag.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private ScrollListener screenListener;
	private int currentScreen;
	private float lastX;
	private float downX;
	private boolean dragging;

	public CYMultiScreenView(Context context) {
		this(context, null);
	}

	public CYMultiScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pageScrollViewAttrs);
		// The starting screen; onLayout scrolls to it once the width is known.
		currentScreen = a.getInt(R.styleable.pageScrollViewAttrs_defaultScreen, 0);
		a.recycle();
	}

	public void setScreenListener(ScrollListener listener) {
		this.screenListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get exactly the group's size, so each one fills a screen.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*width to (i+1)*width, so screen n sits at scrollX n*width; with
			// width 720 the third child starts at 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped while a snap is running, so a relayout does not cut the animation short.
		if (changed && scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	/** Scrolls to the screen, told to the listener at once. */
	public void snapToScreen(int screen) {
		// With no children the upper bound is -1, and Math.max lifts the result to 0.
		screen = Math.max(0, Math.min(getChildCount() - 1, screen));
		int dx = screen * getWidth() - getScrollX();
		// Duration grows with distance, 100 ms plus 1 ms per pixel, capped at 600 ms; a 300 px
		// move takes 400 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 100));
		// The listener hears the new screen when the snap starts, not when it ends, and only if
		// the screen changed.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (screenListener != null) {
				screenListener.onScreenChanged(screen);
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the Scroller and returns false once it has finished; each
		// step scrolls and asks for another frame, which calls computeScroll again.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (screenListener != null) {
			screenListener.onScrollChanged(l);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch during a running snap is taken at once so that it can stop the animation.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts, so vertical moves stay with the children.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained on the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls forward; the clamp keeps
			// scrollX between the first and the last screen.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// A positive velocity is a rightward fling, which goes back one screen; the bounds
			// checks stop at either end.
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				// Without a fling, rounds to the nearest screen: with width 720, scrollX 400 gives
				// (400 + 360) / 720 = 1. A width of at least 1 avoids dividing by zero before
				// layout.
				int width = Math.max(1, getWidth());
				snapToScreen((getScrollX() + width / 2) / width);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
