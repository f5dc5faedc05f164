/*
 * Keeps the fragment's selected index and view in step with the adapter view's selection, and,
 * while the fragment's suppressSelection flag is set, redraws the newly selected item with the
 * fragment's pendingPath.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class AlbumSelectionListener implements AdapterView.OnItemSelectedListener {
	final FillAlbumFragment fragment;

	AlbumSelectionListener(FillAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 设置index
		fragment.currentIndex = position;

		// 记录view
		fragment.itemView = view;

		if (fragment.suppressSelection) {
			// 刷新当前对应的item view
			fragment.refreshItemView(fragment.pendingPath);
		}
	}

	/**
	 * Leaves currentIndex and itemView at their last values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
