/*
 * Finishes the swipe-back activity once a swipe passes the layout's threshold. Scroll-state and
 * edge-touch events are ignored.
 */
package cc.kind.child.ui.base;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

class SwipeBackListener implements SwipeBackLayout.SwipeListener {

    final BaseSwipeBackFragmentActivity activity;

    SwipeBackListener(final BaseSwipeBackFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChange(final int state, final float scrollPercent) {
    }

    @Override
    public void onScrollOverThreshold() {
        activity.finish();
    }

    @Override
    public void onEdgeTouch(final int edgeFlag) {
    }
}
