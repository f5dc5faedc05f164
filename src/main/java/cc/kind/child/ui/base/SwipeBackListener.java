package cc.kind.child.ui.base;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

class SwipeBackListener implements SwipeBackLayout.a_2 {

    final BaseSwipeBackFragmentActivity activity;

    SwipeBackListener(final BaseSwipeBackFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final int edgeFlag, final float fraction) {
    }

    @Override
    public void a() {
        activity.finish();
    }

    @Override
    public void a(final int state) {
    }
}
