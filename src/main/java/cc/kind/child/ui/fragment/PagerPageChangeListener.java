/*
 * Keeps the fragment's current page index in step with the pager and refreshes its navigation
 * buttons. It asks for more comments once the last page is selected.
 */
package cc.kind.child.ui.fragment;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final BabyDayCommentFragmentNew fragment;

    PagerPageChangeListener(BabyDayCommentFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.currentIndex = position;
        this.fragment.updateNavButtons();
        // Load more when the last page is reached
        if ((this.fragment.hasNoData) || (this.fragment.pagerAdapter == null) || (this.fragment.currentIndex != -1 + this.fragment.pagerAdapter.getCount()))
            return;
        this.fragment.loadComments(3);
    }
}
