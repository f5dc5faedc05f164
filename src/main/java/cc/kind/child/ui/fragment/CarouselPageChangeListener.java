/*
 * Tracks which carousel page is showing by copying each newly selected page index into the
 * fragment's currentIndex; scroll progress and scroll-state changes are ignored.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.view.slider.tricks.ViewPagerEx;

class CarouselPageChangeListener implements ViewPagerEx.OnPageChangeListener {

    final NurseryFirstPageFragment fragment;

    CarouselPageChangeListener(NurseryFirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
