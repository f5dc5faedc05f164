/*
 * Forwards WebView chrome events to the owning BaseWebFragment. Page titles and load progress go
 * into the fragment's title view and progress bar, and full-screen video show and hide requests go
 * to its showCustomView and hideCustomView.
 */
package cc.kind.child.ui.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cc.kind.child.util.LogUtils;

class BaseWebChromeClient extends WebChromeClient {
    final BaseWebFragment fragment;

    BaseWebChromeClient(final BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(final WebView webView, final String newTitle) {
        super.onReceivedTitle(webView, newTitle);

        // Only the first non-null title is taken. It is skipped when setPageTitle has already set
        // one or a page title was stored earlier, so later pages never replace it.
        if ((fragment.updateTitleFromPage)
                && (null == fragment.pageTitle) && (null != newTitle)) {
            fragment.pageTitle = newTitle;
            fragment.titleView.setText(newTitle);
        }
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (fragment.progressEnabled) {
            fragment.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onShowCustomView(final View view,
                                 final CustomViewCallback callback) {
        //显示全屏视频
        if (LogUtils.DEBUG) {
            LogUtils.d("<BaseWebFragment>", "onShowCustomView=====>");
        }

        // Exceptions from the fragment's view handling are printed and swallowed, so none escape
        // this callback into the WebView.
        try {
            fragment.showCustomView(view, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHideCustomView() {
        //隐藏全屏视频
        if (LogUtils.DEBUG) {
            LogUtils.d("<BaseWebFragment>", "onHideCustomView=====>");
        }

        try {
            fragment.hideCustomView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
