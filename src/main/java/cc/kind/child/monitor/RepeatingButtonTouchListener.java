/*
 * Drives the repeat by reposting itself on the button's message queue: touch down calls it at
 * once, and release or cancel removes pending posts and sends the final -1.
 */
package cc.kind.child.monitor;

import android.view.MotionEvent;
import android.view.View;

/**
 * While a RepeatingButton is held, tells its OnRepeatListener every INTERVAL ms with the count
 * 0, 1, 2...; on release it tells once more with -1. The touch is left to the button itself.
 */
class RepeatingButtonTouchListener implements View.OnTouchListener, Runnable {

	static final long INTERVAL = 100L;

	final RepeatingButton button;

	private int repeatCount;

	RepeatingButtonTouchListener(RepeatingButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The count is reset and any leftover post removed before the first call, so a new
			// press never runs two loops at once.
			repeatCount = 0;
			button.removeCallbacks(this);
			run();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			button.removeCallbacks(this);
			if (button.listener != null) {
				button.listener.onRepeat(button, -1);
			}
			break;
		}
		return false;
	}

	@Override
	public void run() {
		if (button.listener != null) {
			button.listener.onRepeat(button, repeatCount++);
		}
		// Reposts unconditionally; only removeCallbacks on release or cancel stops the loop.
		button.postDelayed(this, INTERVAL);
	}
}
