/*
 * Fits each loaded pager image to the screen width by setting the PhotoView zoom range when
 * loading completes. The start, failure and cancellation callbacks do nothing.
 */
package cc.kind.child.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import cc.kind.child.util.LogUtils;
import cc.kind.child.view.photoview.PhotoView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class BabyPicturesImageListener implements ImageLoadingListener {
    final BabyPicturesActivity.BabyPicturesPagerAdapter adapter;

    BabyPicturesImageListener(final BabyPicturesActivity.BabyPicturesPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null view or bitmap leaves the view's zoom settings unchanged.
        if (view == null || loadedImage == null)
            return;

        // Scale so that the image fits the screen width
        float scale = adapter.activity.screenWidth / loadedImage.getWidth();
        // The zoom levels come from scale: with screenWidth 1080 and a bitmap 540 wide, scale is
        // 2, so the view allows 2 to 4 with a medium of 3 and starts at 2.
        if (LogUtils.DEBUG)
            LogUtils.d("<BabyPicturesActivity>", "图片缩放比=====>" + scale + "===" + adapter.activity.screenWidth + "===" + loadedImage.getWidth());
        ((PhotoView) view).setMaximumScale(scale * 2f);
        ((PhotoView) view).setMediumScale(scale * 1.5f);
        ((PhotoView) view).setMinimumScale(scale);
        ((PhotoView) view).setScale(scale, false);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
