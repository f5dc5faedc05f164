/*
 * getView builds a row only when none is recycled, and only then attaches the shared listener
 * single to its SwipeLayout. A recycled row has its layout closed at once, and fillValues binds
 * every row. single keeps openLayout pointing at the one open row.
 */
package cc.kind.child.view.swipelayout.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.kind.child.view.swipelayout.SimpleSwipeListener;
import cc.kind.child.view.swipelayout.SwipeLayout;

/**
 * An adapter of swipe rows: generateView makes a row, fillValues binds it, and
 * getSwipeLayoutResourceId names the row's SwipeLayout. One row is open at a time: opening one
 * closes the row open before.
 */
public abstract class SwipeLayoutAdapter extends BaseAdapter {

	private SwipeLayout openLayout;

	private final SimpleSwipeListener single = new SimpleSwipeListener() {
		@Override
		public void onOpen(SwipeLayout layout) {
			// The older row closes smoothly, so its onClose comes at the end of that animation. By
			// then openLayout already points at the new row and is left unchanged.
			if (openLayout != null && openLayout != layout) {
				openLayout.close(true);
			}
			openLayout = layout;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (openLayout == layout) {
				openLayout = null;
			}
		}
	};

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
			// The layout is found by id inside the generated row; a row without it gets no
			// listener.
			SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
			if (layout != null) {
				layout.addSwipeListener(single);
			}
		} else {
			// A reused row shows another item: it comes back closed.
			SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
			if (layout != null) {
				// Closing without animation calls onClose at once, which clears openLayout if this
				// was the open row.
				layout.close(false);
			}
		}
		fillValues(position, view);
		return view;
	}
}
