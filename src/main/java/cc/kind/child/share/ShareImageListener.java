/*
 * Receives ImageLoader callbacks for a share image that was not yet cached, reusing the owning
 * ShareClickHelper's activity, share text and progress helper through its package-visible fields.
 * Loading start shows the progress helper; failure, completion and cancellation each reset it, and
 * a null helper is skipped. Completion opens the share popup with the loaded bitmap, while failure
 * shows a short toast and no popup. Cancellation only resets progress.
 */
package cc.kind.child.share;

import android.graphics.Bitmap;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 接口ImageLoadingListener的实现类
 *
 */
class ShareImageListener implements ImageLoadingListener {

    /**
     * Bean captured at click time, so the popup shares that item even if the view is reused while
     * loading.
     */
    private final BabyNewsBean bean;
    final ShareClickHelper helper;

    ShareImageListener(ShareClickHelper shareClickHelper, BabyNewsBean bean) {
        helper = shareClickHelper;
        this.bean = bean;
    }

    @Override
    public void onLoadingStarted(String url, View view) {
        if (helper.listener != null) {
            helper.listener.show();
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason fail) {
        if (helper.listener != null) {
            helper.listener.reset();
        }

        ToastUtils.showShortToast(R.string.c_msg_49);
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        if (helper.listener != null) {
            helper.listener.reset();
        }
        // Builds the same share content as the cached-file path in ShareClickHelper, but from the
        // in-memory bitmap.
        ShareHelper shareHelper = new ShareHelper(helper.activity, helper.shareContent, 4);
        shareHelper.createShareContent(bean.getId(), bean.getDescription(), bean.getCid())
                .setImageBitmap(bitmap);
        shareHelper.showSharePopup();
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
        if (helper.listener != null) {
            helper.listener.reset();
        }
    }
}
