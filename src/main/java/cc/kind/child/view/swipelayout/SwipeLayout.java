/*
 * Keeps the surface's horizontal shift in offset and pushes it onto both children in apply; touch
 * handling, open, close and layout all change offset and then call apply. A drag follows the
 * finger between 0 and openOffset. On release, settle animates to whichever end is nearer and
 * tells listeners through changeState only once the surface lands. onLayout pins the bottom view
 * to the side it is revealed on, and an open row keeps its open offset when its size changes.
 */
package cc.kind.child.view.swipelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cc.kind.child.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose surface (its last child) slides aside to show the bottom view (its first child)
 * under it. drag_edge 1 (the default) drags the surface to the left and shows the bottom view at
 * the right edge, 0 the other way; show_mode 1 (the default) pulls the bottom view in with the
 * surface, 0 leaves it lying under it. Listeners hear it open and close.
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * Length in milliseconds of the settle animation.
	 */
	private static final int DURATION = 200;

	private final List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();
	private final int touchSlop;
	private int dragEdge;
	private int showMode;
	private boolean swipeEnabled = true;
	private boolean open;
	/**
	 * The surface's translationX: 0 when closed, openOffset when open, and in between while
	 * dragged or animating.
	 */
	private float offset;
	private ValueAnimator animator;
	private float downX;
	private float downY;
	/**
	 * The offset at touch-down, so a drag that starts on an open row moves from the open spot
	 * rather than jumping to closed.
	 */
	private float downOffset;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		dragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, 1);
		showMode = a.getInt(R.styleable.SwipeLayout_show_mode, 1);
		a.recycle();
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		// Null and a listener already added are ignored, so a row never tells one listener twice.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	/** Slides the surface back over the bottom view, smoothly or at once. */
	public void close(boolean smooth) {
		settle(0, false, smooth);
	}

	/** Slides the surface aside until the bottom view shows in full. */
	public void open(boolean smooth) {
		settle(openOffset(), true, smooth);
	}

	private View surface() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View bottom() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	/** Where the surface stands when open: left by the bottom view's width for edge 1. */
	private float openOffset() {
		// With fewer than two children there is no bottom view and the result is 0, so the row
		// can't open. A 120 px bottom view gives -120 for edge 1 and 120 for edge 0.
		View bottom = bottom();
		int width = bottom == null ? 0 : bottom.getMeasuredWidth();
		return dragEdge == 0 ? width : -width;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View bottomView = bottom();
		if (bottomView != null) {
			int w = bottomView.getMeasuredWidth();
			// Here bottom is the layout bound, not the view, so h is the row's height.
			int h = bottom - top;
			if (dragEdge == 0) {
				bottomView.layout(0, 0, w, h);
			} else {
				// For edge 1, a 120 px bottom view in a 480 px row is laid out from 360 to 480.
				bottomView.layout(right - left - w, 0, right - left, h);
			}
		}
		// An open row at rest snaps to the current bottom width, which this layout may have
		// changed; a running animation is left alone.
		if (open && (animator == null || !animator.isRunning())) {
			offset = openOffset();
		}
		apply();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// FrameLayout measures both children first; the bottom view is then measured again at the
		// row's final height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View bottomView = bottom();
		if (bottomView != null) {
			// The bottom view is as tall as the row the surface makes.
			bottomView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	private void apply() {
		View surface = surface();
		if (surface != null) {
			surface.setTranslationX(offset);
		}
		View bottomView = bottom();
		if (bottomView != null) {
			// With show_mode 1 the bottom view stays its own width beyond the surface's edge:
			// closed, it is shifted by 120 (off the right side for edge 1, off the left by -120
			// for edge 0), and open, by 0. With show_mode 0 it stays still under the surface.
			bottomView.setTranslationX(showMode == 1 ? offset - openOffset() : 0);
		}
	}

	private void settle(final float target, final boolean toOpen, boolean smooth) {
		// A running animation is stopped first; its end listener then sees the cancel and leaves
		// offset and state to this call.
		if (animator != null) {
			animator.cancel();
		}
		if (!smooth) {
			offset = target;
			apply();
			// When not animated, listeners hear the change at once; changeState ignores a call
			// that doesn't change open.
			changeState(toOpen);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				apply();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					// The animation ends at openOffset computed now, not at target, in case the
					// bottom view changed width during the animation.
					offset = toOpen ? openOffset() : 0;
					apply();
					changeState(toOpen);
				}
			}
		});
		animator.start();
	}

	private void changeState(boolean nowOpen) {
		if (nowOpen == open) {
			return;
		}
		open = nowOpen;
		// A copy is walked so a listener may add listeners while it is being told.
		for (SimpleSwipeListener listener : new ArrayList<SimpleSwipeListener>(listeners)) {
			if (nowOpen) {
				listener.onOpen(this);
			} else {
				listener.onClose(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is kept here too, because a child that takes the down event keeps
			// onTouchEvent from seeing it.
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// The gesture is taken from the children only once the finger has passed the touch
			// slop and moved more across than up or down, so vertical scrolling of a parent list
			// still works.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// Keeps an enclosing list from taking the gesture back for its own scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			// Returning true on down is what brings the rest of the gesture here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only the horizontal distance counts here, unlike in onInterceptTouchEvent.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				float limit = openOffset();
				float x = downOffset + ev.getX() - downX;
				// Clamps between closed and open. With limit -120 and downOffset 0, a finger moved
				// 50 px left gives -50, and one moved 30 px right gives 0.
				offset = limit < 0 ? Math.max(limit, Math.min(0, x)) : Math.min(limit, Math.max(0, x));
				apply();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				float limit = openOffset();
				// Past half way opens: -70 of -120 is 0.58 and opens, while -50 of -120 is 0.42
				// and closes. With no bottom view the limit is 0 and the row closes.
				if (limit != 0 && offset / limit > 0.5f) {
					open(true);
				} else {
					close(true);
				}
				dragging = false;
				return true;
			}
			// A touch that never became a drag goes to FrameLayout's own handling, so a click on
			// the row is treated as usual.
			return super.onTouchEvent(ev);
		default:
			return true;
		}
	}
}
