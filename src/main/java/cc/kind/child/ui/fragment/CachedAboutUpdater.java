package cc.kind.child.ui.fragment;

import cc.kind.child.bean.AboutCenterBean;

/**
 * 更新缓存界面
 */
class CachedAboutUpdater implements Runnable {
    CachedAboutUpdater(AboutCenterLoader owner, AboutCenterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    final AboutCenterLoader owner;
    private final AboutCenterBean bean;

    /**
     * Posted with runOnUiThread. Passing true makes this bean the comparison baseline.
     */
    @Override
    public void run() {
        owner.applyAboutCenter(true, bean);
    }

}
