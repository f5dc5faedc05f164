/*
 * Triggers the fragment's loadMore when the photo list comes to rest, ignoring the per-frame
 * scroll callback. Nothing here checks whether the end of the list is in view.
 */
package cc.kind.child.ui.fragment;

import android.widget.AbsListView;

class PhotosScrollListener implements AbsListView.OnScrollListener {
    final BabyPhotosFragment fragment;

    PhotosScrollListener(BabyPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More items load each time scrolling stops, until noMoreData is set.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (!this.fragment.noMoreData))
            this.fragment.loadMore();
    }
}
