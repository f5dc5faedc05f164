/*
 * Runnable that shows the pager page at the activity's startIndex, so the first picture can be
 * displayed once it runs.
 */
package cc.kind.child.ui.activity;

class PicturesLoadRunnable implements Runnable {

    final BabyPicturesActivity activity;

    PicturesLoadRunnable(BabyPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pagerAdapter.showPage(activity.startIndex);
    }

}
