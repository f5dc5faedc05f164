// Stand-in for the SwipeBackLayout library's layout. There is no swipe gesture here: it keeps the
// tracked edges setEdgeTrackingEnabled(int) and the listener addSwipeListener(SwipeListener) that
// a swipe would report to.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** Edge flag for the left edge. */
    public static final int EDGE_LEFT = 1 << 0;

    /**
     * The swipe listener: onEdgeTouch(edge), onScrollStateChange(state, percent) while dragging,
     * onScrollOverThreshold() once swiped away.
     */
    public interface SwipeListener {
        void onEdgeTouch(int edgeFlag);

        void onScrollStateChange(int state, float scrollPercent);

        void onScrollOverThreshold();
    }

    private int edgeFlags;
    private SwipeListener listener;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * Replaces any earlier listener; the library keeps them all in a list and reports to each.
     */
    public void addSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }
}
