/*
 * Requests the next page of pictures for SelectYunPictureFragment when scrolling stops at the end
 * of the grid, passing the time of the last loaded picture to startLoading.
 */
package cc.kind.child.ui.fragment;

import android.widget.AbsListView;

import cc.kind.child.bean.PictureInfo;

class YunPictureScrollListener implements AbsListView.OnScrollListener {

    final SelectYunPictureFragment fragment;

    YunPictureScrollListener(SelectYunPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (null != fragment.pictures && fragment.pictures.size() > 0) {
                    // Triggers only when the last visible position reaches or passes the number of
                    // loaded pictures. An empty or null list never starts a load from here.
                    if (view.getLastVisiblePosition() >= fragment.pictures.size()) {
                        SelectYunPictureFragment.startLoading(fragment,
                            ((PictureInfo) fragment.pictures.get(fragment.pictures.size() - 1)).getTime());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
