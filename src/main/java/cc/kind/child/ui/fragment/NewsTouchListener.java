/*
 * Watches vertical swipes on the news view to hide or show the fragment's menu, but only while
 * needRefresh is true.
 */
package cc.kind.child.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class NewsTouchListener implements View.OnTouchListener {
    final BabyNewsFragment fragment;
    private float touchStartY;

    NewsTouchListener(BabyNewsFragment fragment) {
        this.fragment = fragment;
        this.touchStartY = 0.0F;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded on each press and compared when the finger lifts.
                this.touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Moves of 10 pixels or less are treated as taps. E.g. down at 300 and up at 250
                // is a 50-pixel upward move that hides the menu, while up at 350 shows it.
                if ((!this.fragment.needRefresh) || (Math.abs(event.getY() - this.touchStartY) <= 10.0F))
                    break;
                if (event.getY() - this.touchStartY < 0.0F) {
                    this.fragment.hideMenu();
                    break;
                }
                this.fragment.showMenu();
            case MotionEvent.ACTION_MOVE:
        }
        // Returning false leaves the touch unconsumed for the view.
        return false;
    }
}
