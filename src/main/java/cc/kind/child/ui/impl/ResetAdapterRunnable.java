/*
 * Posts a list into the owning task's fragment adapter, checked when run rather than when posted,
 * so it does nothing once the fragment is detached or its adapter is gone.
 */
package cc.kind.child.ui.impl;

import java.util.List;

class ResetAdapterRunnable implements Runnable {
    /**
     * 所属任务
     */
    final CYPullToUpdateListFragment<?>.PullLoadTask owner;
    /**
     * 要替换的集合
     */
    private final List items;

    ResetAdapterRunnable(CYPullToUpdateListFragment<?>.PullLoadTask owner,
                         List items) {
        this.owner = owner;
        this.items = items;
    }


    @Override
    public void run() {
        if (owner.fragment.isAdded()) {
            if (owner.fragment.mAdapter != null) {
                // 重置数据
                owner.fragment.mAdapter.resetData(items);
            }
        }
    }
}
