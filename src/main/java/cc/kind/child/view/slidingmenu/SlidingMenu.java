/*
 * Stacks two frames: the menu frame behind and the content frame above, which moves through its
 * translationX. The menu frame is sized to the width minus behindOffset and laid at the left or
 * right according to mode. slideTo animates the translation and records menuShowing at once.
 * Layout, drawing and touch handling all read the translation to find the content. Dragging
 * follows the finger between 0 and openOffset() and on release settles at the nearer end, while
 * drawChild dims the menu as it closes and draws a shadow on the content's edge.
 */
package cc.kind.child.view.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cc.kind.child.R;

/**
 * A menu that lies behind the content: opening slides the content aside (to the right in mode
 * 0, to the left in mode 1) and leaves behindOffset of it on screen; a tap on that strip or the
 * back key (through showContent()) slides it back. The content can be dragged by its edge
 * (touch mode 0), anywhere (1) or not at all (2).
 */
public class SlidingMenu extends FrameLayout {

	/** Heard once the menu has closed. */
	public interface OnClosedListener {
		void onClosed();
	}

	/**
	 * Length of every slide animation, in ms.
	 */
	private static final int DURATION = 250;

	/** Width of the edge that starts a drag in touch mode 0, in dp. */
	private static final int MARGIN_DP = 48;

	/**
	 * Added before aboveView so the content draws on top of the menu.
	 */
	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private int mode;
	private int touchModeAbove;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	/**
	 * The strongest dimming of the menu, reached when closed; 0 turns dimming off.
	 */
	private float fadeDegree;
	/**
	 * Set when a slide starts, not when it ends, so it names where any running animation is
	 * heading.
	 */
	private boolean menuShowing;
	private ValueAnimator animator;
	private OnClosedListener closedListener;

	private final int touchSlop;
	private float downX;
	/**
	 * The content's translation at touch down; a drag adds the finger's distance to it.
	 */
	private float downOffset;
	private boolean dragging;
	/**
	 * Whether the gesture began where a drag is allowed; onTouchEvent declines gestures without
	 * it.
	 */
	private boolean tracking;

	public SlidingMenu(Activity activity) {
		this((Context) activity, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slidingMenuAttrs);
		mode = a.getInt(R.styleable.slidingMenuAttrs_mode, 0);
		touchModeAbove = a.getInt(R.styleable.slidingMenuAttrs_touchModeAbove, 0);
		behindOffset = a.getDimensionPixelSize(R.styleable.slidingMenuAttrs_behindOffset, 0);
		shadowWidth = a.getDimensionPixelSize(R.styleable.slidingMenuAttrs_shadowWidth, 0);
		shadowDrawable = a.getDrawable(R.styleable.slidingMenuAttrs_shadowDrawable);
		// A disabled fade gives a degree of 0, which drawChild treats as no dimming; otherwise the
		// degree defaults to 0.33.
		fadeDegree = a.getBoolean(R.styleable.slidingMenuAttrs_fadeEnabled, true)
				? a.getFloat(R.styleable.slidingMenuAttrs_fadeDegree, 0.33f) : 0;
		int above = a.getResourceId(R.styleable.slidingMenuAttrs_viewAbove, 0);
		int behind = a.getResourceId(R.styleable.slidingMenuAttrs_viewBehind, 0);
		a.recycle();
		if (above != 0) {
			LayoutInflater.from(context).inflate(above, aboveView, true);
		}
		if (behind != 0) {
			setMenu(behind);
		}
	}

	/** Sets the side: 0 the menu is on the left, 1 on the right. */
	public void setMode(int mode) {
		this.mode = mode;
		// The relayout moves the menu frame to the new side, and open content is re-pinned to the
		// new sign of openOffset.
		requestLayout();
	}

	/** Sets where the content can be dragged: 0 its edge, 1 anywhere, 2 nowhere. */
	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** Sets the shadow width from a dimension resource. */
	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	/** Sets the shadow drawn along the content's edge. */
	public void setShadowDrawable(int drawableRes) {
		shadowDrawable = getResources().getDrawable(drawableRes);
		invalidate();
	}

	/** Sets, from a dimension resource, how much of the content stays on screen when open. */
	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		// The relayout re-measures the menu and re-pins open content to the new offset.
		requestLayout();
	}

	/** Sets how dark the menu is while closed, 0 to 1. */
	public void setFadeDegree(float degree) {
		// No invalidate here, so the new degree shows at the next redraw.
		fadeDegree = degree;
	}

	/**
	 * Puts the menu under the activity: 1 slides the content view only, 0 the whole window
	 * (title included).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup host;
		if (slideStyle == 0) {
			// Style 0 moves the decor view's children, so the title area slides too; any other
			// value moves only the children of android.R.id.content.
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// Children move one at a time, always from index 0, and each is removed before it is added
		// because a view can have only one parent.
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			aboveView.addView(child);
		}
		// Gives the content the theme's window background when it has none, so the menu does not
		// show through the moved views.
		if (aboveView.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			aboveView.setBackgroundDrawable(a.getDrawable(0));
			a.recycle();
		}
		// The menu is then the host's only child and fills it.
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu from a layout. */
	public void setMenu(int layoutRes) {
		behindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behindView, true);
	}

	/** Hands clicks on the menu's list to the listener. */
	public void setOnMenuItemClickListener(AdapterView.OnItemClickListener listener) {
		// Searches depth-first for the first ListView, and drops the listener if there is none; a
		// later setMenu builds a new list without it.
		ListView list = findList(behindView);
		if (list != null) {
			list.setOnItemClickListener(listener);
		}
	}

	/** Sets the listener told when the menu has closed. */
	public void setOnClosedListener(OnClosedListener listener) {
		this.closedListener = listener;
	}

	/** Opens the menu when closed, closes it when open. */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Whether the menu is open. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Closes the menu, showing the whole content. */
	public void showContent() {
		slideTo(0, false);
	}

	private void showMenu() {
		slideTo(openOffset(), true);
	}

	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView list = findList((ViewGroup) child);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** How far the content moves when open: to the right in mode 0, to the left in mode 1. */
	private float openOffset() {
		// The width minus the strip left on screen: width 1080 with behindOffset 200 gives 880, or
		// -880 in mode 1; before layout a width of 0 gives 0.
		float distance = Math.max(0, getWidth() - behindOffset);
		return mode == 1 ? -distance : distance;
	}

	private float openness() {
		float open = openOffset();
		// The translation as a fraction of the open distance, 0 closed and 1 open; with no
		// distance, as before layout, menuShowing decides.
		return open == 0 ? (menuShowing ? 1 : 0) : aboveView.getTranslationX() / open;
	}

	private void slideTo(final float target, final boolean open) {
		// Cancelling sets that slide's own flag, so it skips its final snap and close callback.
		if (animator != null) {
			animator.cancel();
		}
		menuShowing = open;
		// The menu is made visible before any slide, a close included.
		behindView.setVisibility(View.VISIBLE);
		// Starts from the current translation, so a slide that interrupts a drag or another slide
		// continues from where the content is.
		animator = ValueAnimator.ofFloat(aboveView.getTranslationX(), target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				aboveView.setTranslationX((Float) animation.getAnimatedValue());
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so this flag,
			// one per animation, is what tells the two apart.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				// The width may have come only after the slide began.
				aboveView.setTranslationX(open ? openOffset() : 0);
				invalidate();
				// Fires only when a close runs to its end, not when another slide interrupts it.
				if (!open && closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super measured the menu at full width, so it is measured again at the width the open
		// content uncovers.
		int menuWidth = Math.max(0, getMeasuredWidth() - behindOffset);
		behindView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int menuWidth = Math.max(0, right - left - behindOffset);
		if (mode == 1) {
			// Mode 1 puts the menu at the right edge, under the space the content uncovers when it
			// slides left.
			behindView.layout(right - left - menuWidth, 0, right - left, bottom - top);
		} else {
			behindView.layout(0, 0, menuWidth, bottom - top);
		}
		// While open and still, the content is re-pinned to openOffset so a size change keeps it
		// at the new open position; a running slide sets its own end point.
		if (menuShowing && (animator == null || !animator.isRunning())) {
			aboveView.setTranslationX(openOffset());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == behindView && fadeDegree > 0) {
			// Dimming fades as the menu opens: degree 0.33 gives alpha 84 closed, 42 halfway and 0
			// open. It is drawn right after the menu, so the content drawn later covers it.
			int alpha = (int) (fadeDegree * 255 * (1 - Math.abs(openness())));
			canvas.drawColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
		} else if (child == aboveView && shadowDrawable != null && shadowWidth > 0) {
			// The edge is the content's leading side, its left in mode 0 or its translation plus
			// the width in mode 1; the shadow lies just outside it, over the menu.
			int edge = (int) aboveView.getTranslationX() + (mode == 1 ? getWidth() : 0);
			if (mode == 1) {
				shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			} else {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			}
			shadowDrawable.draw(canvas);
		}
		return result;
	}

	/** Whether a touch at x is on the content as it now lies (the strip left of it when open). */
	private boolean onContent(float x) {
		float left = aboveView.getTranslationX();
		// The content's current span starts at its translation, so when open in mode 0 it starts
		// past the menu and covers the visible strip.
		return x >= left && x <= left + getWidth();
	}

	private boolean startsDrag(float x) {
		if (menuShowing) {
			// When open, only a touch on the content, the strip included, starts a drag; touches
			// on the menu go to the menu.
			return onContent(x);
		}
		if (touchModeAbove == 1) {
			return true;
		}
		if (touchModeAbove == 0) {
			// 48 dp in pixels, e.g. 144 at density 3, measured from the side the menu opens from.
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			return mode == 1 ? x >= getWidth() - margin : x <= margin;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each down starts a new gesture; tracking decides whether later moves may become a
			// drag.
			tracking = startsDrag(ev.getX());
			dragging = false;
			downX = ev.getX();
			downOffset = aboveView.getTranslationX();
			// A touch on the strip of content left by the open menu belongs to the menu.
			return tracking && menuShowing;
		case MotionEvent.ACTION_MOVE:
			// Once the horizontal move passes the slop, intercepting takes the rest of the gesture
			// from the child.
			if (tracking && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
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
		// Declining a gesture that did not start where a drag is allowed leaves it to the parent.
		if (!tracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// When no child took the down, moves come here without passing through interception,
			// so the slop is checked here as well.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				float open = openOffset();
				float x = downOffset + ev.getX() - downX;
				// Clamps between closed and open in the open direction: in mode 0 with open 880, a
				// 300 px move from 0 gives 300, never below 0 or above 880.
				aboveView.setTranslationX(open > 0 ? Math.max(0, Math.min(open, x))
						: Math.min(0, Math.max(open, x)));
				behindView.setVisibility(View.VISIBLE);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (dragging) {
				// Settles at the nearer end: past half the open distance the menu opens, otherwise
				// it closes.
				if (Math.abs(openness()) > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing) {
				// A tap without a drag on the open content's strip closes the menu.
				showContent();
			}
			dragging = false;
			return true;
		default:
			// Returning true keeps this view receiving the rest of the tracked gesture.
			return true;
		}
	}
}
