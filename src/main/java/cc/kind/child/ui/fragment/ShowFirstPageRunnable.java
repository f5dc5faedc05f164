/*
 * Carries a cached first-page bean to the UI thread and renders it there through the owning
 * callback's renderCarousel.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.bean.NurseryFirstPageBean;

class ShowFirstPageRunnable implements Runnable {

    final NurseryFirstPageCallback owner;
    private final NurseryFirstPageBean bean;

    ShowFirstPageRunnable(NurseryFirstPageCallback fragment, NurseryFirstPageBean data) {
        this.owner = fragment;
        bean = data;
    }

    @Override
    public void run() {
        owner.renderCarousel(bean);
    }
}
