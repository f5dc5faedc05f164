package cc.kind.child.ui.fragment;

import android.widget.AbsListView;

class PhotosScrollListener implements AbsListView.OnScrollListener {
    final BabyPhotosFragment fragment;

    PhotosScrollListener(BabyPhotosFragment paramBabyPhotosFragment) {
        this.fragment = paramBabyPhotosFragment;
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
        // State 0 is idle, so more items load each time scrolling stops, until noMoreData is set.
        if ((paramInt == 0) && (!this.fragment.noMoreData))
            this.fragment.loadMore();
    }
}
