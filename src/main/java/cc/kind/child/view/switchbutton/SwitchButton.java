/*
 * Paints the whole switch in onDraw from isChecked alone; CompoundButton's click handling flips
 * the checked state.
 */
package cc.kind.child.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb at its right end when checked, at its left
 * end when not. A tap toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // With no button drawable and no background, onDraw alone paints the view.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives round ends. For 80 by 40, r is 20, and the thumb of
        // radius 18 sits at x 60 when checked or 20 when not, leaving a 2 px rim of track.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xff4cd964 : 0xffcccccc);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
    }
}
