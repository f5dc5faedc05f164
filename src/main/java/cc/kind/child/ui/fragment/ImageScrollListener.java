/*
 * needRefresh is recomputed on every scroll callback as firstVisibleItem > 0, e.g. false while row
 * 0 is the first visible one. At that top position showMenu runs on each callback, as long as
 * bottomView exists.
 */
package cc.kind.child.ui.fragment;

import android.widget.AbsListView;

/**
 * 宝宝动态列表滚动监听: once the list has left its top, drags on it hide and show the bottom bar
 * (NewsTouchListener reads needRefresh); back at the top the bar shows again.
 */
class ImageScrollListener implements AbsListView.OnScrollListener {
	final BabyNewsFragment fragment;

	ImageScrollListener(BabyNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		fragment.needRefresh = firstVisibleItem > 0;
		if (!fragment.needRefresh && fragment.bottomView != null) {
			fragment.showMenu();
		}
	}
}
