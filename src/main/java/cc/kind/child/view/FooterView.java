/*
 * Holds the load-more footer's views for list code; every field stays null until that code assigns
 * it.
 */
package cc.kind.child.view;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a list's load-more footer (layout list_view_footer): the whole footer, which takes
 * the retry click; the notice part with its text; and the loading spinner.
 */
public class FooterView {
    public View rootView;
    public View noticeView;
    public TextView noticeTextView;
    public View loadingView;
}
