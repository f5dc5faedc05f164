// Stand-in for the SwipeBackLayout library's layout. There is no swipe gesture here: it keeps the
// tracked edges a(int) and the listener b(a_2) that a swipe would report to.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** The swipe listener: a(state), a(edge, fraction) while dragging, a() once swiped away. */
    public interface a_2 {
        void a(int state);

        void a(int edgeFlag, float fraction);

        void a();
    }

    private int edgeFlags;
    private a_2 listener;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void a(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void b(a_2 listener) {
        this.listener = listener;
    }
}
