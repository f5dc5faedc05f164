/*
 * Shows a static baby-cycle page whose only interaction is the top-left control, which closes the
 * activity.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;

/**
 * 宝宝周期
 *
 * @class BabyCycleActivity.java
 */
public class BabyCycleActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_baby_cycle);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_baby_ui_1);
        initTopLeftView(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    public void onClick(View v) {
        // The top-left id is the only one handled, and every other click is ignored.
        switch (v.getId()) {
            case R.id.common_view_top_tv_left: // 返回上一级菜单
                finish();
                break;
        }
    }
}
