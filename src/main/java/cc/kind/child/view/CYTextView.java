/*
 * A TextView that draws two 2-pixel lines over its text, in a color read from the rayLayoutAttrs
 * attributes: a diagonal spanning a square the size of the view's height, and a horizontal line
 * along the bottom for the rest of the width. The direction attribute puts the diagonal at the
 * left end or the right end.
 */
package cc.kind.child.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.kind.child.R;

/** 
 * 自定义TextView
 */

public class CYTextView extends TextView {
	private int lineColor;
	/** 0：左上到右下 1：右上到左下 */
	private int lineDirection;
	private Paint linePaint = new Paint();

	public CYTextView(Context context) {
		super(context);
		readAttributes(null);
	}

	public CYTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context.obtainStyledAttributes(attrs, R.styleable.rayLayoutAttrs));
	}

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context.obtainStyledAttributes(attrs, R.styleable.rayLayoutAttrs));
	}

	
	/**
	 * Reads index 0 as the line color and index 1 as the direction, both defaulting to 0, then
	 * recycles the array. The one-argument constructor passes null, so that view keeps direction 0
	 * and the Paint's default black.
	 */
	private void readAttributes(TypedArray obtainStyledAttributes) {
		if (obtainStyledAttributes != null) {
			this.lineColor = obtainStyledAttributes.getColor(0, 0);
			this.lineDirection = obtainStyledAttributes.getInteger(1, 0);
			obtainStyledAttributes.recycle();
		}
		// A color value of 0 is skipped, so a fully transparent configured color also leaves the
		// Paint at its default.
		if (lineColor != 0)
			linePaint.setColor(lineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 100x20 view, direction 0 draws the diagonal from (0,0) to (20,20) and the bottom
		// line from x=20 to 100 at y=19. Any other direction draws the diagonal from (80,20) to
		// (100,0) and the bottom line from x=0 to 80.
		if (lineDirection == 0) {
			linePaint.setStrokeWidth(2);
			canvas.drawLine(0, 0, getMeasuredHeight(), getMeasuredHeight(), linePaint);
			linePaint.setStrokeWidth(2);
			canvas.drawLine(getMeasuredHeight(), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1,
					linePaint);
		} else {
			linePaint.setStrokeWidth(2);
			canvas.drawLine(getMeasuredWidth() - getMeasuredHeight(), getMeasuredHeight(), getMeasuredWidth(), 0,
					linePaint);
			linePaint.setStrokeWidth(2);
			canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth() - getMeasuredHeight(),
					getMeasuredHeight() - 1, linePaint);
		}
	}

}
