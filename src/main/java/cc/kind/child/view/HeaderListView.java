/*
 * A plain ListView with the two standard constructors; the one taking an AttributeSet is the one
 * XML layouts use.
 */
package cc.kind.child.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list under a page header (the header is added with addHeaderView).
 */
public class HeaderListView extends ListView {

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
