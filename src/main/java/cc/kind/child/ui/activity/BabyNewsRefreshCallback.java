/*
 * Refresh hook for BabyNewsDetailActivityNew that redraws the download status of the news item's
 * move data in the header, using the activity's moveController and headerHolder.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.callback.RefreshCallback;

class BabyNewsRefreshCallback implements RefreshCallback {

    final BabyNewsDetailActivityNew activity;

    BabyNewsRefreshCallback(BabyNewsDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.moveController.updateDownloadStatus(activity.newsBean.getMove(), activity.headerHolder);
    }

}
