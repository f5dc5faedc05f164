/*
 * Turns byte counts reported by a multipart upload into a percentage for
 * MakeAlbumFragment.UploadTask.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.util.CustomMultiPartEntity;

class UploadProgressListener implements CustomMultiPartEntity.ProgressListener {
    UploadProgressListener(MakeAlbumFragment.UploadTask task) {
        this.task = task;
    }

    final MakeAlbumFragment.UploadTask task;

    @Override
    public void transferred(long num) {
        int progress = (int) ((task.uploadedBytes + num)
                / task.totalBytes * 100.0);
        // Progress is passed on only when it is at most 100 and differs from the last value kept
        // in task.retryCount.
        if (progress <= 100 && task.retryCount != progress) {
            task.retryCount = progress;
            task.updateProgress(progress);
        }
    }
}
