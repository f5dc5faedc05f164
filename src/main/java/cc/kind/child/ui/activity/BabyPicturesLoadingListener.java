/*
 * Keeps a pager page's progress wheel and image zoom in step with each image load. Every callback
 * climbs from the image view to its parent and takes the parent's second child as the
 * ProgressWheel, so the page layout must hold the wheel at index 1 beside the image. Start resets
 * the wheel and shows it unless the image is already in the disk cache. Failure and cancellation
 * hide it. Completion fits the image to the screen width, fills the wheel and hides it.
 */
package cc.kind.child.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.util.LogUtils;
import cc.kind.child.view.photoview.PhotoView;
import cc.kind.child.view.pieprogress.ProgressWheel;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

class BabyPicturesLoadingListener implements ImageLoadingListener {
    final BabyPicturesActivity.BabyPicturesPagerAdapter adapter;

    BabyPicturesLoadingListener(final BabyPicturesActivity.BabyPicturesPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // If the parent has only one child, getChildAt returns null and the wheel steps are
            // skipped; a non-ProgressWheel view at index 1 would fail the cast.
            View progress = parent.getChildAt(1);
            if (progress != null) {
                ((ProgressWheel) progress).resetProgress();
                // Images already in the disk cache load without showing progress
                File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                // The exists check is needed because the disk cache can hand back a File object
                // whose file is no longer on disk.
                if (cacheFile != null && cacheFile.exists())
                    progress.setVisibility(View.GONE);
                else
                    progress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            View progress = parent.getChildAt(1);
            if (progress != null)
                progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view != null) {
            if (loadedImage != null) {
                // Sets the same zoom range as BabyPicturesImageListener: the minimum is scale, the
                // medium is 1.5 times scale and the maximum is twice scale.
                float scale = adapter.activity.screenWidth / loadedImage.getWidth();
                if (LogUtils.DEBUG)
                    LogUtils.d("<BabyPicturesActivity>", "图片缩放比=====>" + scale);
                ((PhotoView) view).setMaximumScale(scale * 2f);
                ((PhotoView) view).setMediumScale(scale * 1.5f);
                ((PhotoView) view).setMinimumScale(scale);
                ((PhotoView) view).setScale(scale, false);
            }

            // The wheel is completed and hidden even when the bitmap is null, so no page keeps a
            // visible wheel after loading ends.
            ViewGroup parent = (ViewGroup) view.getParent();
            View progress = parent.getChildAt(1);
            if (progress != null) {
                ((ProgressWheel) progress).setProgress(100);
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancelled loads hide the wheel the same way failed ones do.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            View progress = parent.getChildAt(1);
            if (progress != null)
                progress.setVisibility(View.GONE);
        }
    }

}
