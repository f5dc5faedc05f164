/*
 * Dials the number in the bean that applyAboutCenter bound to the button, which may be the
 * fallback number it wrote in.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.bean.AboutCenterBean;
import cc.kind.child.util.IntentUtils;

/**
 * 拨打电话
 */
class PhoneClickListener implements View.OnClickListener {

    PhoneClickListener(AboutCenterLoader owner, AboutCenterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    final AboutCenterLoader owner;
    private final AboutCenterBean bean;

    @Override
    public void onClick(View v) {
        IntentUtils.phoneIntent(bean.getLinktel(), owner.fragment.activity);
    }

}
