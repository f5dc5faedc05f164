/*
 * Stacks a ListView and a header slot in one FrameLayout. HeaderAdapter puts each group's header
 * into the row of the group's first item. Each scroll callback passes the first visible position
 * to updateSticky, which fills the slot with that item's group header. The slot is added after the
 * list, so it draws on top of it. The caller's onScroll runs only after updateSticky has run.
 */
package cc.kind.child.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose items are grouped under headers: the first item of each group shows its header
 * above it, and the header of the group at the top of the list stays pinned there while the
 * group scrolls by.
 */
public class StickyListHeadersListView extends FrameLayout {

	private final ListView list;
	private final FrameLayout stickyContainer;
	private StickyListHeadersAdapter adapter;
	private AbsListView.OnScrollListener onScrollListener;
	/**
	 * Long.MIN_VALUE means no header is pinned; updateSticky also rebuilds when the slot is empty,
	 * so a real id equal to it still shows.
	 */
	private long stickyId = Long.MIN_VALUE;
	/**
	 * The last pinned header view, handed back to getHeaderView as convertView so the slot can
	 * reuse it.
	 */
	private View stickyHeader;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stickyContainer = new FrameLayout(context);
		addView(stickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This is the wrapped list's only scroll listener; setting another on getWrappedList would
		// replace it and stop updateSticky, so callers go through setOnScrollListener.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				updateSticky(first);
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	public ListView getWrappedList() {
		return list;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		// Forgets the old pinned id so updateSticky builds the new adapter's header even when the
		// ids happen to match.
		stickyId = Long.MIN_VALUE;
		list.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
		updateSticky(list.getFirstVisiblePosition());
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	public int getLastVisiblePosition() {
		return list.getLastVisiblePosition();
	}

	public void setSelection(int position) {
		list.setSelection(position);
	}

	/** Pins the header of the group of the first visible item. */
	private void updateSticky(int first) {
		// Header rows added to the ListView itself come before adapter positions: with one such
		// row, first 3 is adapter position 2.
		int position = first - list.getHeaderViewsCount();
		// The slot is emptied when there is no adapter, when a list header row is on top, or when
		// the position is past the data.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			stickyContainer.removeAllViews();
			stickyId = Long.MIN_VALUE;
			return;
		}
		long id = adapter.getHeaderId(position);
		// A new header view is asked for only when the group changes, so scrolling inside one
		// group does no header work.
		if (id != stickyId || stickyContainer.getChildCount() == 0) {
			stickyHeader = adapter.getHeaderView(position, stickyHeader, stickyContainer);
			stickyContainer.removeAllViews();
			stickyContainer.addView(stickyHeader);
			stickyId = id;
		}
	}

	/** Puts each group's header above the group's first item. */
	private static class HeaderAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		HeaderAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		/**
		 * Observers go to the delegate as well, so notifyDataSetChanged on the caller's adapter
		 * refreshes the list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			delegate.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return delegate.getCount();
		}

		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		/**
		 * Row types are the delegate's, so the list recycles a wrapper only into a row whose old
		 * item view suits the delegate's getView as convertView.
		 */
		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		/**
		 * For header ids 5, 5, 7, positions 0 and 2 start groups and position 1 doesn't.
		 */
		private boolean startsGroup(int position) {
			return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper;
			View item = null;
			View header = null;
			// The tag marks wrappers built here; any other view gets a fresh wrapper. A wrapper
			// with two children holds the header then the item, and one with a single child holds
			// just the item.
			if (convertView instanceof LinearLayout && convertView.getTag() == HeaderAdapter.class) {
				wrapper = (LinearLayout) convertView;
				if (wrapper.getChildCount() == 2) {
					header = wrapper.getChildAt(0);
					item = wrapper.getChildAt(1);
				} else {
					item = wrapper.getChildAt(0);
				}
				// The wrapper is emptied before refilling because the recycled row may have had a
				// header that this position lacks, or the other way round.
				wrapper.removeAllViews();
			} else {
				wrapper = new LinearLayout(parent.getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.setTag(HeaderAdapter.class);
			}
			if (startsGroup(position)) {
				// The recycled header, if there was one, is offered for reuse; a wrapper that had
				// none passes null.
				wrapper.addView(delegate.getHeaderView(position, header, wrapper));
			}
			wrapper.addView(delegate.getView(position, item, wrapper));
			return wrapper;
		}
	}
}
