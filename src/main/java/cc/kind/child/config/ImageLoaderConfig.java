/*
 * Configures Universal Image Loader and supplies its display options. initImageLoader sets up the
 * global ImageLoader, and each getter then creates its options once and reuses them. The one
 * exception is getAvatarOptions, which builds a new object on every call.
 */
package cc.kind.child.config;

import android.content.Context;
import android.graphics.Bitmap;

import cc.kind.child.R;
import cc.kind.child.manager.ImageOptionsProvider;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ImageLoaderConfig implements ImageOptionsProvider {
    /**
     * Relative directory handed to StorageUtils.getOwnCacheDirectory for the disk cache.
     */
    public static final String CACHE_DIR = "ChildCloudParent/Cache_img";
    private DisplayImageOptions exifOptions;
    private DisplayImageOptions failOptions;
    private DisplayImageOptions babyOptions;
    private DisplayImageOptions femaleOptions;
    private DisplayImageOptions transparentOptions;
    private PauseOnScrollListener pauseListener;

    public ImageLoaderConfig() {
        super();
    }

    /**
     * Rebuilds and overwrites babyOptions on each call. It is the only option set here that also
     * shows the placeholder while loading.
     */
    public DisplayImageOptions getAvatarOptions() {
        babyOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.avatar_default_baby).showImageOnLoading(R.drawable.avatar_default_baby)
                .showImageOnFail(R.drawable.avatar_default_baby).imageScaleType(ImageScaleType.EXACTLY).build();
        return babyOptions;
    }

    @Override
    public void initImageLoader(Context context) {
        // Memory cache takes 15% of app memory and keeps one size per image. The disk cache has no
        // size limit and names files by hash code. getDefaultOptions applies wherever no options
        // are passed.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(15)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, CACHE_DIR)))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).defaultDisplayImageOptions(getDefaultOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public DisplayImageOptions getBabyPhotoOptions() {
        if (femaleOptions == null) {
            // RGB_565 uses 2 bytes per pixel instead of 4. EXACTLY decodes images scaled down to
            // the target view size.
            femaleOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.avatar_default_female).showImageOnFail(R.drawable.avatar_default_female)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }
        return femaleOptions;
    }

    @Override
    public DisplayImageOptions getBannerOptions() {
        if (transparentOptions == null) {
            transparentOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.color.transparent)
                    .showImageOnFail(R.color.transparent).imageScaleType(ImageScaleType.EXACTLY).build();
        }
        return transparentOptions;
    }

    @Override
    public DisplayImageOptions getDefaultOptions() {
        if (failOptions == null) {
            failOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.image_fail)
                    .showImageOnFail(R.drawable.image_fail).imageScaleType(ImageScaleType.EXACTLY).build();
        }
        return failOptions;
    }

    @Override
    public DisplayImageOptions getThumbnailOptions() {
        if (exifOptions == null) {
            // Thumbnails are cached in memory only, not on disk, and are rotated according to
            // their EXIF data.
            exifOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisk(false)
                    .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.image_fail)
                    .showImageOnFail(R.drawable.image_fail).imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true).build();
        }
        return exifOptions;
    }

    @Override
    public PauseOnScrollListener getScrollPauseListener() {
        if (pauseListener == null) {
            // Arguments keep loading during a normal scroll and pause it during a fling.
            pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        }
        return pauseListener;
    }
}
