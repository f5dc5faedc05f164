/*
 * Keeps BabyPicturesActivity in step with the pager. On each selected page it records
 * currentPosition, updates the counter text and tells the adapter to show that page.
 */
package cc.kind.child.ui.activity;

import android.support.v4.view.ViewPager;

class PicturesPageChangeListener implements ViewPager.OnPageChangeListener {

    final BabyPicturesActivity activity;

    PicturesPageChangeListener(BabyPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.currentPosition = arg0;
        // The counter is one-based: selecting index 0 of 5 images shows "1/5".
        activity.countView.setText((arg0 + 1) + "/" + activity.imageUrls.size());
        activity.pagerAdapter.showPage(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
