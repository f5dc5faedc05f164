package cc.kind.child.ui.fragment;

import java.util.List;

/**
 * Passes a loaded list to PhotoLoadTask.renderPhotos when run; the field named fragment holds the
 * task.
 */
class PhotoListUpdateRunnable implements Runnable {
    final BabyPhotosFragment.PhotoLoadTask fragment;
    private final List list;

    PhotoListUpdateRunnable(BabyPhotosFragment.PhotoLoadTask paramPhotoLoadTask, List paramList) {
        this.fragment = paramPhotoLoadTask;
        this.list = paramList;
    }

    @Override
    public void run() {
        this.fragment.renderPhotos(this.list);
    }
}
