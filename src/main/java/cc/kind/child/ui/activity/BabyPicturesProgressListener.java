/*
 * Turns image download progress into degrees on the page's ProgressWheel, found as the second
 * child of the image view's parent.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.view.pieprogress.ProgressWheel;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class BabyPicturesProgressListener implements ImageLoadingProgressListener {
    final BabyPicturesActivity.BabyPicturesPagerAdapter adapter;

    BabyPicturesProgressListener(final BabyPicturesActivity.BabyPicturesPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current,
                                 int total) {
        // Sizes of zero or less are skipped, so the division below never uses a non-positive
        // total.
        if (total > 0 && view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            View progress = parent.getChildAt(1);
            if (progress != null) {
                // For example, 512 of 1024 bytes gives 0.5 * 360 = 180 degrees; the float math
                // keeps the integer ratio from truncating to zero.
                int progressDegrees = (int) (1f * current / total * 360f);
                // A full 360 degrees is kept at 359 while still loading
                ((ProgressWheel) progress).setProgress(progressDegrees == 360 ? (progressDegrees - 1) : progressDegrees);
            }
        }
    }
}
