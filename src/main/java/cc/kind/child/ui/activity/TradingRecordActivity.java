/*
 * Wallet transaction record screen: sets the title and back button, then puts a
 * TradingRecordFragment into the shared fragment container. Only the back button is handled here,
 * and it simply finishes the activity.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.TradingRecordFragment;

public class TradingRecordActivity extends BaseSwipeBackFragmentActivity
        implements View.OnClickListener {

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_common_fragment);
        ((TextView) findViewById(R.id.common_view_top_tv_title))
                .setText(R.string.c_wallet_ui_5);
        initTopLeftView(TradingRecordActivity.this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void fillData() {
        super.fillData();
        TradingRecordFragment tf = new TradingRecordFragment();
        // A new fragment is committed each time fillData runs; the record list itself lives in the
        // fragment.
        commitFragment(R.id.common_fragment_fl, tf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_view_top_tv_left:
            TradingRecordActivity.this.finish();
            break;
        }
    }

}
