/*
 * Touch listener that asks SendCommentActivity to show its input when a touch ends; it returns
 * false, so the view still receives and handles the touch itself.
 */
package cc.kind.child.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class SendCommentTouchListener implements View.OnTouchListener {

    SendCommentTouchListener(SendCommentActivity activity) {
        this.activity = activity;
    }

    private final SendCommentActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showInput();
        }
        return false;
    }
}
