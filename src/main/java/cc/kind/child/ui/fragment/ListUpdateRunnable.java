package cc.kind.child.ui.fragment;

import java.util.List;

/**
 * Passes a fetched list to the task's updateList when run; the field named fragment holds the
 * task.
 */
class ListUpdateRunnable implements Runnable {
    final BabyDayCommentFragmentNew.FetchCommentsTask fragment;
    private final List list;

    ListUpdateRunnable(BabyDayCommentFragmentNew.FetchCommentsTask paramFetchCommentsTask, List paramList) {
        this.fragment = paramFetchCommentsTask;
        this.list = paramList;
    }

    @Override
    public void run() {
        this.fragment.updateList(this.list);
    }
}
