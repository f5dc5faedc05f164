package com.selrelio.emoji.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

/**
 * The Class EmojiSpan, used for animated emoji.
 *
 * @see android.text.style.DynamicDrawableSpan
 */
public class EmojiSpan extends DynamicDrawableSpan {

	/** The drawable. */
	Drawable drawable;

	/** The handler and the ticker that animate the drawable, kept so stop can end it. */
	private final Handler animationHandler;
	private final AnimationTicker ticker;

	/**
	 * Instantiates a new emoji span.
	 *
	 * @param drawable the drawable
	 */
	public EmojiSpan(Drawable drawable) {
		// The drawable must be an AnimatedEmojiDrawable, because getDrawable and AnimationTicker
		// cast it.
		this.drawable = drawable;

		// Handler() binds to the constructing thread's Looper, so the span must be built on a
		// thread that has one. The first tick runs on that thread.
		animationHandler = new Handler();
		ticker = new AnimationTicker(this, animationHandler);
		animationHandler.post(ticker);
	}

	/**
	 * Ends the animation of a span taken out of its text; the ticker would repost itself forever.
	 */
	void stop() {
		animationHandler.removeCallbacks(ticker);
	}

	/* (non-Javadoc)
	 * @see android.text.style.DynamicDrawableSpan#getDrawable()
	 */
	@Override
	public Drawable getDrawable() {
		return ((AnimatedEmojiDrawable) drawable).getCurrentFrame();
	}
	
	/* (non-Javadoc)
	 * @see android.text.style.ReplacementSpan#getSize(android.graphics.Paint, java.lang.CharSequence, int, int, android.graphics.Paint.FontMetricsInt)
	 */
	@Override
	public int getSize(Paint paint, CharSequence text, 
			int start, int end, Paint.FontMetricsInt fm) {
		
		// The span is as wide as the current frame and sits wholly above the baseline. A frame
		// with bounds 0,0,48,48 gives width 48, ascent and top -48, and descent and bottom 0.
		Rect bounds = getDrawable().getBounds();

		if (fm != null) {
			fm.ascent = -bounds.bottom;
			fm.descent = 0;

			fm.top = fm.ascent;
			fm.bottom = 0;
		}

		return bounds.right;
	}
	
	/* (non-Javadoc)
	 * @see android.text.style.DynamicDrawableSpan#draw(android.graphics.Canvas, java.lang.CharSequence, int, int, float, int, int, int, android.graphics.Paint)
	 */
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		
		Drawable b = getDrawable();
        canvas.save();
        // This lines up the frame's bottom with the line bottom, and ALIGN_BASELINE then lifts it
        // by the font descent. The save and restore pair keeps the translation out of later
        // drawing.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
	}
}
