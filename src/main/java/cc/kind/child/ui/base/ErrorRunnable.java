/*
 * Runs on the WebView's queue 300 ms after a load error. It shows the error description followed
 * by a tilde in the fragment's prompt view, and hides the WebView until the next page start shows
 * it again.
 */
package cc.kind.child.ui.base;

import android.view.View;

class ErrorRunnable implements Runnable {
    final BaseWebFragment.PageWebViewClient pageClient;
    private final String errorDescription;

    ErrorRunnable(final BaseWebFragment.PageWebViewClient pageClient, final String errorDescription) {
        this.pageClient = pageClient;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        //加载出错，显示错误描述
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(errorDescription).append("~");
        pageClient.fragment.promptView.setText(stringBuilder.toString());
        pageClient.fragment.promptView.setVisibility(View.VISIBLE);
        pageClient.fragment.webView.setVisibility(View.GONE);
    }
}
