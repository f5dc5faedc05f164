/*
 * A Button that is long-clickable and hands its touch events to a RepeatingButtonTouchListener
 * built with this button. Callers register an OnRepeatListener, which receives the view and a
 * repeat count.
 */
package cc.kind.child.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

//支持长按重复触发的按钮
public class RepeatingButton extends Button {

	public interface OnRepeatListener {
		abstract void onRepeat(View view, int repeatCount);
	}

	/**
	 * Package-private, so classes in this package can read the registered listener; null until
	 * setRepeatListener is called.
	 */
	OnRepeatListener listener;

	public void setRepeatListener(OnRepeatListener listener) {
		this.listener = listener;
	}

	public RepeatingButton(Context context) {
		super(context);
		init();
	}

	public RepeatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RepeatingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setLongClickable(true);
		setOnTouchListener(new RepeatingButtonTouchListener(this));
	}

}
