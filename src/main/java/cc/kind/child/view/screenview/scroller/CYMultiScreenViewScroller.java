/*
 * Paints a row of dots centred in the view, one per count given to setIndicatorCount. A highlight
 * dot sits at the fractional position set by onScroll, so it slides between dots as the pager
 * scrolls. The host must forward the pager's width and scroll offset.
 */
package cc.kind.child.view.screenview.scroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.kind.child.R;

/**
 * The dots under a CYMultiScreenView: one per screen counted, the current one highlighted, the
 * highlight following the scroll.
 */
public class CYMultiScreenViewScroller extends View {

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorCount;
	private int currentScreen;
	/** The scroll position in screens, e.g. 1.5 halfway between the second and the third. */
	private float position;

	public CYMultiScreenViewScroller(Context context) {
		this(context, null);
	}

	public CYMultiScreenViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pageScrollControllerAttrs);
		barPaint.setColor(a.getColor(R.styleable.pageScrollControllerAttrs_barColor, 0x80FFFFFF));
		highlightPaint.setColor(a.getColor(R.styleable.pageScrollControllerAttrs_highlightColor, Color.WHITE));
		a.recycle();
	}

	public void setIndicatorCount(int count) {
		this.indicatorCount = count;
		invalidate();
	}

	public void onScroll(int width, int scrollX) {
		// A zero width, as before layout, gives position 0 instead of dividing by zero; scrollX
		// 1080 with width 720 gives 1.5.
		position = width > 0 ? (float) scrollX / width : 0;
		invalidate();
	}

	public void onScreenChanged(int screen) {
		this.currentScreen = screen;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicatorCount <= 0) {
			return;
		}
		// The radius is at most 4 dp and at most a quarter of the height, so the dots fit within
		// half the view's height.
		float radius = Math.min(getHeight() / 4f, 4 * getResources().getDisplayMetrics().density);
		// Dot centres are four radii apart, which leaves two radii of space between neighbouring
		// dots.
		float step = radius * 4;
		// Centres the row, whose first-to-last span is (count-1)*step; 3 dots with step 32 in a
		// 200 px view start at 68.
		float start = (getWidth() - (indicatorCount - 1) * step) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < indicatorCount; i++) {
			canvas.drawCircle(start + i * step, y, radius, barPaint);
		}
		// Clamped to the first and last dot, so scrolling past either end does not move the
		// highlight off the row.
		float at = Math.max(0, Math.min(indicatorCount - 1, position));
		canvas.drawCircle(start + at * step, y, radius, highlightPaint);
	}
}
