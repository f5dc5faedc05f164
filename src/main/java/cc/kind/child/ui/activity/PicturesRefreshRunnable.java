/*
 * Runnable that shows the page at the activity's currentPosition again, which
 * PicturesPageChangeListener keeps up to date.
 */
package cc.kind.child.ui.activity;

class PicturesRefreshRunnable implements Runnable {

    final BabyPicturesActivity activity;

    PicturesRefreshRunnable(BabyPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pagerAdapter.showPage(activity.currentPosition);
    }

}
