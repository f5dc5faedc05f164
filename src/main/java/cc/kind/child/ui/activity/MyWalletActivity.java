/*
 * A wallet menu whose two rows open the trading record screen and the product list, each with a
 * left-in transition; the top bar's left button closes it.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.util.ActivityNavigator;
import cc.kind.child.ui.base.BaseActivity;

/**
 * Description : 我的钱包界面
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected TransitionType initContentView() {
        setContentView(R.layout.activity_mywallet);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_more_ui_24);
        // The top bar sends its clicks to onClick, where the left button finishes the activity.
        setTopBarClickListener(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        findViewById(R.id.mywallet_view_1).setOnClickListener(this);
        findViewById(R.id.mywallet_view_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left:
                finish();
                break;
            case R.id.mywallet_view_1:
                // Explicit intents are passed to ActivityNavigator so that it applies the
                // transition.
                ActivityNavigator.startIntent(this, new Intent(this, TradingRecordActivity.class), TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.mywallet_view_2:
                ActivityNavigator.startIntent(this, new Intent(this, ProductListActivity.class), TransitionType.TYPE_LEFT_IN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

    }
}
