/*
 * Hosts ProductListFragment in the shared fragment layout, with a titled top bar whose left button
 * closes the screen.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseFragmentActivity;
import cc.kind.child.ui.fragment.ProductListFragment;

/**
 * Description : 我的商品列表界面
 */

public class ProductListActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected TransitionType initContentView() {
        setContentView(R.layout.activity_common_fragment);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_wallet_ui_2);
        setTopBarClickListener(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Uses replace rather than add, so running loadData again swaps in a fresh fragment
        // instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_fl, new ProductListFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
