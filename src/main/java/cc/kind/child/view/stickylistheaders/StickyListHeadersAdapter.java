/*
 * StickyListHeadersListView compares getHeaderId of neighbouring positions to find where groups
 * start, and calls getHeaderView for both inline and pinned headers.
 */
package cc.kind.child.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose items fall in groups: items with the same header id share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
