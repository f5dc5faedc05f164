/*
 * Holds a list given at construction and hands it to the task's renderPhotos when run, so the call
 * can be passed to anything that runs a Runnable.
 */
package cc.kind.child.ui.fragment;

import java.util.List;

/**
 * Passes a loaded list to PhotoLoadTask.renderPhotos when run.
 */
class PhotoListUpdateRunnable implements Runnable {
    final BabyPhotosFragment.PhotoLoadTask task;
    private final List list;

    PhotoListUpdateRunnable(BabyPhotosFragment.PhotoLoadTask task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        this.task.renderPhotos(this.list);
    }
}
