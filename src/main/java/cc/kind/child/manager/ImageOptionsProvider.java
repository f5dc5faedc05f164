/*
 * Provides Universal Image Loader DisplayImageOptions for each kind of image, starts the loader
 * with a Context, and supplies a PauseOnScrollListener for scrolling lists.
 */
package cc.kind.child.manager;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public interface ImageOptionsProvider {
    DisplayImageOptions getBannerOptions();
    DisplayImageOptions getThumbnailOptions();
    DisplayImageOptions getDefaultOptions();
    DisplayImageOptions getBabyPhotoOptions();
    DisplayImageOptions getAvatarOptions();
    void initImageLoader(Context context);
    PauseOnScrollListener getScrollPauseListener();
}
