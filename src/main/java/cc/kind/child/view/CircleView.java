/*
 * A View that draws one filled circle with a 2-pixel grey outline, centered at (radius, radius),
 * where radius is half the view width. The fill color comes from the first pieProgressAttrs
 * attribute or from setFillColor. An anti-aliasing draw filter is set on the canvas on each draw.
 */
package cc.kind.child.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import cc.kind.child.R;

public class CircleView extends View {

	private int fillColor = Color.argb(255, 255, 255, 255);
	private Context context;
	// 画笔
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	// 描边的颜色
	private int strokeColor = Color.parseColor("#d6cece");
	// 圆的半径
	private int radius;

	public CircleView(Context context) {
		super(context);
		this.context = context;
		initPaint(null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint(attrs);
	}

	// 设置圆的背景颜色
	public void setFillColor(int fillColor) {
		// Updates the Paint and redraws; onDraw also reapplies fillColor on each pass.
		this.fillColor = fillColor;
		paint.setColor(fillColor);
		this.invalidate();
	}

	/**
	 * Reads attribute index 0 as the fill color, keeping the white default when it is absent.
	 */
	private void initPaint(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs,
					R.styleable.pieProgressAttrs);
			fillColor = obtainStyledAttributes.getColor(0, fillColor);
			obtainStyledAttributes.recycle();
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Based on width only, so the view should be at least as tall as it is wide; for example,
		// width 100 gives center (50,50) and a drawn radius of 48.
		radius = (int) (this.getWidth() / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 抗锯齿
		canvas.setDrawFilter(drawFilter);
		// Style and color are reset on each draw because the stroke pass below leaves the shared
		// Paint in stroke mode with the outline color.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(radius, radius, radius - 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(strokeColor);
		// Uses the same radius minus 2 as the fill, so the 2-pixel stroke, which is centered on
		// the path, stays within the view bounds.
		canvas.drawCircle(radius, radius, radius - 2, paint);
	}

}
