/*
 * Handles a share-button click on a view whose tag is a BabyNewsBean, then opens a ShareHelper
 * share popup for that bean's id, description and cid. The image comes from the first entry of the
 * bean's image list as a "!300" thumbnail key, or else from its move image. If the ImageLoader
 * disk cache already holds that image, the cached file is shared at once. Otherwise a
 * ShareImageListener loads it and opens the popup when loading completes, reading this helper's
 * activity, shareContent and listener fields directly. With no usable URL the popup falls back to
 * a bundled default drawable.
 */
package cc.kind.child.share;

import android.app.Activity;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 点击分享帮助类
 *
 */
public class ShareClickHelper {
    private static final String TAG = "<ShareViewClickHelper>";

    Activity activity;
    // 分享内容(默认为空)
    String shareContent = "";
    /**
     * May be null; ShareImageListener checks it before showing or resetting the progress
     * indicator.
     */
    ProgressHelper listener;// 加载分享图片时的进度提示

    /**
     * <hr>
     * <b> Desc</b> : 构造函数
     *
     * @param activity
     * @param listener 加载分享图片时的进度提示
     */
    public ShareClickHelper(Activity activity, ProgressHelper listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * <hr>
     * <b> Desc</b> : 视图点击分享按钮执行的回调方法
     *
     * @param view 以BabyNewsBean为tag的视图
     */
    public void onShareClick(View view) {
        Object tag = view.getTag();
        // Clicks on views without a BabyNewsBean tag do nothing.
        if (tag != null && tag instanceof BabyNewsBean) {
            BabyNewsBean bean = (BabyNewsBean) tag;
            final String url;
            // A non-null, non-empty image list takes priority over the move image, and only its
            // first entry is used.
            if (bean.getImg() != null && bean.getImg().size() > 0) {// 如果有图片
                url = StringUtils.makeToUpyunKey_thumb(bean.getImg().get(0), "!300");
            } else if (!StringUtils.isEmpty(bean.getMove_img())) {// 没有就弄全局转发的图片
                url = bean.getMove_img();
            } else {
                url = null;
            }
            if (!StringUtils.isEmpty(url)) {
                File cache = ImageLoader.getInstance().getDiskCache().get(url);
                // Only an already existing cache file lets the popup open synchronously.
                if (cache.exists()) {// 如果本地文件已经存在
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, "本地缓存图片存在=====>" + cache.getAbsolutePath());
                    }

                    ShareHelper helper = new ShareHelper(activity, shareContent, 4);
                    // 设置分享的图片的Bitmap(文件)
                    helper.createShareContent(bean.getId(), bean.getDescription(), bean.getCid()).setImageFile(
                            cache);
                    helper.showSharePopup();
                } else {
                    // Sharing moves into the listener callbacks, so the popup appears only after a
                    // successful load, and a failed load shows a toast instead.
                    ImageLoader.getInstance().loadImage(url, new ShareImageListener(this, bean));
                }
            } else {
                ShareHelper helper = new ShareHelper(activity, shareContent, 4);
                helper.createShareContent(bean.getId(), bean.getDescription(), bean.getCid()).setImageResid(
                        R.drawable.share_img);// 设置缺省图片
                helper.showSharePopup();
            }
        }
    }

}
