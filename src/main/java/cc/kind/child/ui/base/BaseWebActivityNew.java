/*
 * Web page screen that hosts a BaseWebFragment in the common fragment container, configured from
 * the intent extras "url", "title" and "loadJavascript". When the extra KEY_SHARE_CONTENT holds a
 * NurseryBean, the top-right view becomes a share button that opens a share popup for that item.
 * The back key is offered to the fragment first. On finish, the fragment's comment count and order
 * result are handed back as the activity result.
 */
package cc.kind.child.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.constants.AppConstants;
import cc.kind.child.share.ShareHelper;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.Serializable;

/**
 * 描述：Web容器
 */
public class BaseWebActivityNew extends BaseSwipeBackFragmentActivity implements
        OnClickListener {

    private static final String TAG = "<BaseWebActivityNew>";

    /**
     * Created in fillData, so it stays null until the first onStart; onKeyDown and finish check
     * for that.
     */
    private BaseWebFragment webFragment;

    /**
     * Set in fillData only when the share extra is a NurseryBean; while null, a click on the right
     * view does nothing.
     */
    private NurseryBean nursery;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.common_view_top_tv_right:
                if (nursery != null) {
                    ShareHelper shareHelper = null;
                    // Types 0 and 9 share as news with 1, and type 2 shares as a notice with 3.
                    // Any other type leaves shareHelper null, so no popup appears.
                    switch (nursery.getType()) {
                        case 0:// 新闻
                        case 9:
                            if (LogUtils.DEBUG)
                                LogUtils.d(TAG, "分享新闻=====>");
                            shareHelper = new ShareHelper(BaseWebActivityNew.this, "分享新闻",
                                    1);
                            break;
                        case 2:// 通知
                            if (LogUtils.DEBUG)
                                LogUtils.d(TAG, "分享通知=====>");
                            shareHelper = new ShareHelper(BaseWebActivityNew.this, "分享通知",
                                    3);
                            break;
                        default:
                            break;
                    }
                    if (shareHelper != null) {
                        File shareFile = null;
                        // An empty thumb leaves shareFile null. Type 9 asks the disk cache for the
                        // key built with "!loop", and every other type uses "!300".
                        if (!StringUtils.isEmpty(nursery.getThumb())) {
                            if (nursery.getType() == 9) {
                                shareFile = ImageLoader
                                        .getInstance()
                                        .getDiskCache()
                                        .get(StringUtils.makeToUpyunKey_thumb(
                                                nursery.getThumb(), "!loop"));
                            } else {
                                shareFile = ImageLoader
                                        .getInstance()
                                        .getDiskCache()
                                        .get(StringUtils.makeToUpyunKey_thumb(
                                                nursery.getThumb(), "!300"));
                            }
                        }
                        shareHelper.prepareShare(nursery.getId(),
                                nursery.getTitle(), nursery.getDescription(),
                                nursery.getCid(), shareFile);
                        shareHelper.showSharePopup();
                    }
                }
                break;
            case R.id.common_view_top_tv_left:
                // The left view is the back image that initView installs with this activity as its
                // listener.
                this.finish();
                break;
        }
    }

    private View rootView;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected TransitionType initView() {
        this.setContentView(R.layout.activity_common_fragment);
        // Root of the top bar; fillData makes it visible when the toolbar is wanted.
        rootView = this.findViewById(R.id.common_view_top_root);
        String title = this.getIntent().getStringExtra("title");
        // A null title also registers the activity; only a title equal to c_discover_ui_1 is kept
        // out of AppConstants.activityStack.
        if (title == null
                || !title.equals(this.getResources().getString(
                R.string.c_discover_ui_1))) {
            AppConstants.activityStack.add(this);
        }
        ((TextView) this.findViewById(R.id.common_view_top_tv_title))
                .setText(title);
        this.initTopLeftView(this);

        // The base finish plays this as the exit transition.
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void fillData() {
        super.fillData();

        Serializable shareContent = this.getIntent().getSerializableExtra(
                "KEY_SHARE_CONTENT");
        if (shareContent != null && shareContent instanceof NurseryBean) {
            // The share icon and this click handler are set on the right view only in this branch;
            // without the extra, the view keeps whatever the layout gives it.
            this.nursery = (NurseryBean) shareContent;
            TextView tvRight = (TextView) this
                    .findViewById(R.id.common_view_top_tv_right);
            Drawable drawable = this.getResources().getDrawable(
                    R.drawable.selector_btn_share_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvRight.setCompoundDrawables(null, null, drawable, null);
            tvRight.setOnClickListener(this);
        }

        //toolbarStatus
        boolean toolbarStatus = true;
        String url = this.getIntent().getStringExtra("url");
        // A null url, or one without toolbarStatus, keeps the toolbar. Otherwise only "1" keeps
        // it; for example "?toolbarStatus=0" gives false.
        if (url != null) {
            Uri uri = Uri.parse(url);
            String queryParameter = uri.getQueryParameter("toolbarStatus");
            if (queryParameter == null) {
                toolbarStatus = true;
            } else {
                toolbarStatus = "1".equals(queryParameter);
            }
        }

        // A false status does not hide the bar; it only skips making it visible, so the layout's
        // own visibility stays.
        if (toolbarStatus) {
            rootView.setVisibility(View.VISIBLE);
        }

        this.webFragment = new BaseWebFragment();
        this.webFragment.setWebUrl(url);
        this.webFragment.setPageTitle(this.getIntent().getStringExtra("title"));
        // The "loadJavascript" extra, false when absent, is passed to the fragment as its
        // show-coverage flag.
        this.webFragment.setShowCoverage(this.getIntent().getBooleanExtra(
                "loadJavascript", false));
        this.commitFragment(R.id.common_fragment_fl, this.webFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (this.webFragment != null) {
            // True means the fragment consumed the key; otherwise the base handling runs, which
            // for back leads to finish.
            b = this.webFragment.handleBackKey(keyCode, event);
        }
        return b ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 使用SSO授权必须添加如下代码
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
                "com.umeng.share").getConfig().getSsoHandler(requestCode);
        // The handler is found by requestCode; a null means this result is not an SSO callback and
        // only super handles it.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        if (this.webFragment != null) {
            int commentCount = this.webFragment.getCommentCount();
            // Only a positive comment count is returned, under INTENT_EXTRA_KEY_DATA with
            // RESULT_OK.
            if (commentCount > 0) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA_KEY_DATA", commentCount);
                this.setResult(Activity.RESULT_OK, intent);
            }
            // A successful order also reports RESULT_OK, through setResult(int).
            if (this.webFragment.getOrderSuccess()) {
                this.setResult(Activity.RESULT_OK);
            }
        }
        // The base finish then plays the TYPE_RIGHT_OUT transition that initView returned.
        super.finish();
    }

}
