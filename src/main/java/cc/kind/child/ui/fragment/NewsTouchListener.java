package cc.kind.child.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class NewsTouchListener implements View.OnTouchListener {
    final BabyNewsFragment fragment;
    private float touchStartY;

    NewsTouchListener(BabyNewsFragment paramBabyNewsFragment) {
        this.fragment = paramBabyNewsFragment;
        this.touchStartY = 0.0F;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // Action 0 is down, 1 is up and 2 is move.
        switch (paramMotionEvent.getAction()) {
            default:
                break;
            case 0:
                this.touchStartY = paramMotionEvent.getY();
                break;
            case 1:
                // Releases within 10 px of the press, or while needRefresh is false, change
                // nothing.
                if ((!this.fragment.needRefresh) || (Math.abs(paramMotionEvent.getY() - this.touchStartY) <= 10.0F))
                    break;
                // Moving up hides the menu and moving down shows it.
                if (paramMotionEvent.getY() - this.touchStartY < 0.0F) {
                    this.fragment.hideMenu();
                    break;
                }
                this.fragment.showMenu();
            case 2:
        }
        // Returning false lets the view still handle the touch.
        return false;
    }
}
