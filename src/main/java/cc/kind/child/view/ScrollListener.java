/*
 * Single-method callback that also passes the ScrollView being scrolled.
 */
package cc.kind.child.view;

import android.widget.ScrollView;

/**
 * Told of each scroll of a CYScrollView.
 */
public interface ScrollListener {
    void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
}
