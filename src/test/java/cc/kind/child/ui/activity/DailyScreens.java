/*
 * Test helper that returns the list's own adapter, taking it out of the header and footer wrapper
 * when there is one.
 */
package cc.kind.child.ui.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** For the daily screens' tests: the list adapter under a list's header and footer wrapper. */
public final class DailyScreens {

	/** The list's own adapter (under its header and footer wrapper). */
	public static BaseAdapter adapterOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with no headers or footers may return its own adapter directly, so it is only
		// unwrapped when it is a HeaderViewListAdapter.
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}
}
