/*
 * Draws one circle for each page of the attached ViewPager and a filled circle at the current
 * page. The fill moves with the pager's scroll unless snap is set. Nothing shows until
 * setViewPager is called. onPageScrolled and onPageSelected update currentPage and pageOffset, and
 * onDraw lays the circles out along the long axis from those two fields.
 */
package com.selrelio.ui.pagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cc.kind.child.R;

/**
 * A row (or column) of circles, one for each page of a ViewPager; the current page's circle is
 * filled, and without snap the fill follows the pager's scrolling.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int orientation;
	private boolean centered;
	private boolean snap;

	private ViewPager viewPager;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		// Every attribute falls back to a default from the app's resources when the layout leaves
		// it out.
		orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		radius = a.getDimension(R.styleable.CirclePageIndicator_c_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		// The pager now reports to this view, and any listener set earlier through
		// setOnPageChangeListener is replaced.
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longStart = horizontal ? getPaddingLeft() : getPaddingTop();
		int longEnd = longSize - (horizontal ? getPaddingRight() : getPaddingBottom());
		// Centres sit three radii apart, so neighbouring circles have a gap of one radius between
		// them.
		float step = radius * 3;
		float shortOffset = (horizontal ? getPaddingTop() : getPaddingLeft()) + radius;
		if (horizontal) {
			// Circles are centred across the view, but never closer to the edge than padding plus
			// radius.
			shortOffset = Math.max(shortOffset, getHeight() / 2f);
		} else {
			shortOffset = Math.max(shortOffset, getWidth() / 2f);
		}
		float longOffset = longStart + radius;
		if (centered) {
			// Example: width 100, no padding, radius 4 and three pages give step 12. longOffset is
			// then 4 + (100 - 36) / 2 + 2 = 38, so the circles sit at 38, 50 and 62.
			longOffset += ((longEnd - longStart) - count * step) / 2f + radius / 2f;
		}
		// With stroke width 1 and radius 4, the page fill gets radius 3.5. It ends where the
		// stroke ring, centred on radius 4, begins on the inside.
		float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2f : radius;
		for (int i = 0; i < count; i++) {
			float along = longOffset + i * step;
			drawCircle(canvas, horizontal, along, shortOffset, pageRadius, pagePaint);
			if (pageRadius != radius) {
				drawCircle(canvas, horizontal, along, shortOffset, radius, strokePaint);
			}
		}
		// In that example, page 1 with pageOffset 0.5 puts the fill at 38 + 12 + 6 = 56, halfway
		// to the next circle. Snap drops the offset.
		float along = longOffset + currentPage * step + (snap ? 0 : pageOffset * step);
		drawCircle(canvas, horizontal, along, shortOffset, radius, fillPaint);
	}

	private static void drawCircle(Canvas canvas, boolean horizontal, float along, float across,
			float r, Paint paint) {
		if (horizontal) {
			// along is x for a row and y for a column.
			canvas.drawCircle(along, across, r, paint);
		} else {
			canvas.drawCircle(across, along, r, paint);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Records the scroll even when snap is set; onDraw then ignores pageOffset.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	public void onPageSelected(int position) {
		// Only with snap does selecting a page move the fill at once.
		if (snap) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}
