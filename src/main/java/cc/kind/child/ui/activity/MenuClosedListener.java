/*
 * Calls MainActivity's showCurrentFragment every time the sliding menu reports that it has closed.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.view.slidingmenu.SlidingMenu;

class MenuClosedListener implements SlidingMenu.OnClosedListener {
    final MainActivity activity;

    MenuClosedListener(MainActivity activity) {
        this.activity = activity;

    }

    public void onClosed() {
        activity.showCurrentFragment();
    }
}
