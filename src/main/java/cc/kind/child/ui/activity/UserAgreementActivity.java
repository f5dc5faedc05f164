/*
 * Shows the user agreement, and reports acceptance to the caller when the top-right button is
 * pressed. Pressing back or the left button closes it without setting a result, so the caller sees
 * the default cancelled result.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_user_agreement);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_agreement_ui_2);
        initTopLeftView(UserAgreementActivity.this);
        // The right button is wired here, and the left button is wired through initTopLeftView.
        findViewById(R.id.common_view_top_tv_right).setOnClickListener(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left:
                UserAgreementActivity.this.finish();
                break;
            case R.id.common_view_top_tv_right:
                Intent i = new Intent();
                // 是否同意服务使用协议
                i.putExtra("INTENT_EXTRA_KEY_AGREE_USER_AGREEMENT", true);
                // RESULT_OK plus the true flag is how the calling screen learns the agreement was
                // accepted.
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }
}
