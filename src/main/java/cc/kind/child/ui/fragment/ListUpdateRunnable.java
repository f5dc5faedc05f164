package cc.kind.child.ui.fragment;

import java.util.List;

/**
 * Passes a fetched list to the task's updateList when run.
 */
class ListUpdateRunnable implements Runnable {
    final BabyDayCommentFragmentNew.FetchCommentsTask task;
    private final List list;

    ListUpdateRunnable(BabyDayCommentFragmentNew.FetchCommentsTask task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        this.task.updateList(this.list);
    }
}
