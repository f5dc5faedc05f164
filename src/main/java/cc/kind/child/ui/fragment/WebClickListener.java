/*
 * Opens the web address in the bean that applyAboutCenter bound to the button, which may be the
 * fallback address it wrote in.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.bean.AboutCenterBean;
import cc.kind.child.util.IntentUtils;

/**
 * 打开网址
 */
class WebClickListener implements View.OnClickListener {
    WebClickListener(AboutCenterLoader owner, AboutCenterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    final AboutCenterLoader owner;
    private final AboutCenterBean bean;

    @Override
    public void onClick(View v) {
        IntentUtils.netIntent(bean.getWeb_url(), owner.fragment.activity);
    }

}
