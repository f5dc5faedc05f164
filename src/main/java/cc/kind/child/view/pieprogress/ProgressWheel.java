/*
 * Draws a progress ring in layers on one rectangle: a filled circle, a full rim, a bar arc for the
 * progress, and optional centred text. Colours, widths, text size and text come from layout
 * attributes. setProgress stores a swept angle and redraws.
 */
package cc.kind.child.view.pieprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.kind.child.R;

/**
 * A ring that fills clockwise from the top: the progress is the swept angle in degrees (0-360).
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final String text;
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute falls back to the default given when absent; stroke widths default to 4
        // dp and text to 14 dp, scaled by the display density.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.progressWheelAttrs);
        float density = getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(a.getColor(R.styleable.progressWheelAttrs_pbarColor, 0xffffffff));
        barPaint.setStrokeWidth(a.getDimension(R.styleable.progressWheelAttrs_barWidth, 4 * density));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(a.getColor(R.styleable.progressWheelAttrs_rimColor, 0x44ffffff));
        rimPaint.setStrokeWidth(a.getDimension(R.styleable.progressWheelAttrs_rimWidth, 4 * density));
        // The circle colour defaults to 0, fully transparent, so no fill shows unless one is set.
        circlePaint.setColor(a.getColor(R.styleable.progressWheelAttrs_circleColor, 0));
        textPaint.setColor(a.getColor(R.styleable.progressWheelAttrs_textColor, 0xffffffff));
        textPaint.setTextSize(a.getDimension(R.styleable.progressWheelAttrs_textSize, 14 * density));
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = a.getString(R.styleable.progressWheelAttrs_text);
        a.recycle();
    }

    public void setProgress(int degrees) {
        // The value is passed straight to drawArc as the sweep, e.g. 180 draws half the ring.
        progress = degrees;
        invalidate();
    }

    public void resetProgress() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on the arc path, so insetting by half the thicker stroke keeps them
        // inside the view; 8 px strokes give a 4 px inset.
        float inset = Math.max(barPaint.getStrokeWidth(), rimPaint.getStrokeWidth()) / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, circlePaint);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle 0 is three o'clock and angles grow clockwise, so starting at -90 begins the bar at
        // twelve o'clock.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        if (text != null) {
            // Ascent is negative, so lowering the baseline by half of ascent plus descent centres
            // the glyphs vertically on the ring.
            canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
