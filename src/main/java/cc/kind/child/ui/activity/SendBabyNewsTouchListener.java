/*
 * Touch listener that asks SendBabyNewsActivity to show its keyboard when a touch ends; it returns
 * false, so the view still receives and handles the touch itself.
 */
package cc.kind.child.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class SendBabyNewsTouchListener implements View.OnTouchListener {

    SendBabyNewsTouchListener(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    private final SendBabyNewsActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showKeyboard();
        }
        return false;
    }
}
