/*
 * Closes BabyPicturesActivity whenever PhotoViewAttacher reports a tap on the photo; the tap
 * coordinates are ignored.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class PhotoTapListener implements cc.kind.child.view.photoview.PhotoViewAttacher.OnPhotoTapListener {

    final BabyPicturesActivity activity;

    PhotoTapListener(BabyPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        activity.finish();
    }
}
