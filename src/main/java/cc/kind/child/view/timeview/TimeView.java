/*
 * Draws a round clock face with hour and minute hands, all sized from the view's width. setTime
 * applies the hour at once and then either sets the minute directly or, when animated, queues one
 * delayed message per minute on a MinuteHandler. The handler writes each step into the
 * package-private minute and invalidates, so the hand sweeps to its target over duration
 * milliseconds. onDraw paints the face and then the hands with one shared Paint. Detaching from
 * the window cancels pending steps and drops the handler, after which setTime always updates
 * immediately.
 */
package cc.kind.child.view.timeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cc.kind.child.R;

/**
 * @description 时间显示View
 */

public class TimeView extends View {

    private int hour;
    /**
     * Package-private so MinuteHandler can write animation steps into it; second is only read, and
     * stays 0 from the constructors within this class.
     */
    int minute;
    private int second;
    /**
     * Total animation time in milliseconds, split evenly across the minute steps in setTime.
     */
    private int duration;
    private int backgroundColor;
    private int handColor;
    private boolean showBorder;
    private int borderColor;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Set to null in onDetachedFromWindow; setTime then falls back to an immediate update.
     */
    private Handler handler;
    private boolean animated;

    public TimeView(Context context) {
        super(context);
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
        this.duration = 2000;
        this.backgroundColor = Color.argb(255, 132, 133, 134);
        this.handColor = Color.WHITE;
        this.borderColor = Color.WHITE;
        this.handler = new MinuteHandler(this);
        initPaint();
    }

    /**
     * Only this constructor reads XML attributes: index 0 is the hand colour, 1 the background, 2
     * the border flag, 3 animated and 4 the border colour, each falling back to the defaults
     * assigned just above.
     */
    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
        this.duration = 2000;
        this.backgroundColor = Color.argb(255, 132, 133, 134);
        this.handColor = Color.WHITE;
        this.borderColor = Color.WHITE;
        this.handler = new MinuteHandler(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.checkableAttrs);
        this.backgroundColor = typedArray.getColor(1, this.backgroundColor);
        this.handColor = typedArray.getColor(0, this.handColor);
        this.showBorder = typedArray.getBoolean(2, false);
        this.animated = typedArray.getBoolean(3, false);
        this.borderColor = typedArray.getColor(4, this.borderColor);
        typedArray.recycle();
        initPaint();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
        this.duration = 2000;
        this.backgroundColor = Color.argb(255, 132, 133, 134);
        this.handColor = Color.WHITE;
        this.borderColor = Color.WHITE;
        this.handler = new MinuteHandler(this);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // Applied to the canvas in every onDraw, so anti-aliasing and bitmap filtering hold even
        // for draws whose Paint lacks those flags.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    public int getHour() {
        return hour;
    }

    /**
     * The hour and minute setters do not invalidate, so call invalidate() or use setTime to get a
     * redraw.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.handler != null) {
            // Drops queued minute steps so none reaches a detached view; nulling the handler makes
            // later setTime calls skip animation.
            this.handler.removeMessages(0);
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        super.onDetachedFromWindow();
    }

    public void setTime(int hour, int minute, int second) {
        if (this.handler != null) {
            // Cancels any sweep still in progress, so a new time does not interleave with the old
            // steps.
            this.handler.removeMessages(0);
            this.handler.removeCallbacksAndMessages(null);
        }
        this.hour = hour;
        // The minute == 0 test also keeps the division below from using a zero divisor.
        if ((!this.animated) || (minute == 0) || (this.handler == null)) {
            this.minute = minute;
            invalidate();
        } else {
            // Integer division: duration 2000 and minute 30 give 66 ms, so steps 1..30 land at 66,
            // 132, ... 1980 ms; if minute exceeds duration the interval is 0 and every step is due
            // at once.
            int perterval = this.duration / minute;
            for (int i = 0; i < minute; i++) {
                Message msg = new Message();
                msg.what = 0;
                // arg1 carries the minute to show, so the hand restarts at 1 rather than
                // continuing from the previous minute.
                msg.arg1 = i + 1;
                this.handler.sendMessageDelayed(msg, (i + 1) * perterval);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(this.drawFilter);

        // The face goes first, so the hands draw on top and inherit the FILL_AND_STROKE style that
        // drawFace leaves on the shared paint.
        drawFace(canvas);

        drawHands(canvas);
    }

    public void drawHands(Canvas canvas) {
        int width = getWidth();
        // The hour hand advances with the minutes: 3:30 gives (3 + 0.5) / 12 × 360 = 105°, and
        // minute 30 puts the minute hand at 180°.
        float hourDegree = (this.hour + this.minute / 60.0F) / 12.0F * 360.0F;
        float minuteDegree = (this.minute + this.second / 60.0F) / 60.0F * 360.0F;

        this.paint.setStrokeWidth(2.0F);
        this.paint.setColor(this.handColor);
        canvas.save();
        // Rotation is about (width/2, width/2), using width for both axes, so the dial is centred
        // only in a square view; save/restore keeps each hand's rotation from carrying over to the
        // next.
        canvas.rotate(hourDegree, width / 2, width / 2);
        Path hour = new Path();
        hour.moveTo(width / 2, width / 2);
        // Before rotation the hour hand points straight up from the centre to width/4, a quarter
        // of the width long.
        hour.lineTo(width / 2, width / 4);
        canvas.drawPath(hour, this.paint);
        canvas.restore();

        this.paint.setColor(this.handColor);
        canvas.save();
        canvas.rotate(minuteDegree, width / 2, width / 2);
        Path minute = new Path();
        minute.moveTo(width / 2, width / 2);
        // The minute hand reaches width/6, a third of the width long, so it is longer than the
        // hour hand.
        minute.lineTo(width / 2, width / 6);
        canvas.drawPath(minute, this.paint);
        canvas.restore();
    }

    public void drawFace(Canvas canvas) {
        int width = getWidth();

        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(this.backgroundColor);
        // Radius width/2 - 2 leaves room for the 2-pixel border stroke, so the stroke is not
        // clipped at the view's edge.
        canvas.drawCircle(width / 2, width / 2, width / 2 - 2, this.paint);

        if (this.showBorder) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(2.0F);
            this.paint.setColor(this.borderColor);
            canvas.drawCircle(width / 2, width / 2, width / 2 - 2, this.paint);
        }

        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(this.handColor);
        this.paint.setStrokeWidth(1.0F);
        // A small hub of radius 2 in the hand colour covers the point where the two hands meet.
        canvas.drawCircle(width / 2, width / 2, 2.0F, this.paint);
    }

}
