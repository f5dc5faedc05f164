/*
 * A settings menu whose rows open the wallet, baby info, a general screen, feedback, about, and
 * account management. It tracks whether the selected baby or the avatar changed and returns both
 * flags to the caller from finish. Account switching runs in several steps. selectBaby, a
 * BabyChangeListener callback, opens BabySelectActivity with request 203. A returned account phone
 * starts switchAccount with this activity as login listener. onLoginSuccess then compares the new
 * baby id with the one captured in initEvents.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.core.AppContext;
import cc.kind.child.listener.AccountSwitchListener;
import cc.kind.child.listener.BabyChangeListener;
import cc.kind.child.util.ActivityNavigator;
import cc.kind.child.util.AppLog;
import cc.kind.child.util.StringUtils;
import cc.kind.child.ui.base.BaseActivity;

/**
 * <p/>
 * 更多
 */
public class MoreActivity_old extends BaseActivity implements View.OnClickListener, BabyChangeListener, AccountSwitchListener {

    private static final String TAG = "<MoreActivity>";
    /**
     * 宝宝是否有更换过
     */
    private boolean babyChanged;
    /**
     * 头像是否被修改过
     */
    private boolean avatarChanged;

    /**
     * 原始宝宝id
     */
    private String babyId;

    /**
     * Sets the layout and title, wires the top bar to onClick, and returns TYPE_RIGHT_OUT as this
     * screen's transition.
     */
    @Override
    protected TransitionType initContentView() {
        setContentView(R.layout.activity_more);
        ((TextView) findViewById(R.id.common_view_top_tv_title))
                .setText(R.string.c_more_ui_35);
        setTopBarClickListener(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The baby id is captured once as the baseline for onLoginSuccess; when there is no baby
        // info it stays null and babyChanged can never become true.
        BabyInfo info = AppContext.getInstance().getAccountManager().getBabyInfo();
        if (info != null) {
            babyId = info.getBaby_id();
        }
        findViewById(R.id.more_view_1).setOnClickListener(this);
        findViewById(R.id.more_view_2).setOnClickListener(this);
        findViewById(R.id.more_view_3).setOnClickListener(this);
        findViewById(R.id.more_view_4).setOnClickListener(this);
        findViewById(R.id.more_view_5).setOnClickListener(this);
        findViewById(R.id.more_view_6).setOnClickListener(this);
        findViewById(R.id.more_view_7).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left:
                finish();
                break;
            case R.id.more_view_1:
                ActivityNavigator.startActivity(this, MyWalletActivity.class,
                        TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.more_view_3:
                // Request code 215 is matched in onActivityResult to detect an avatar or baby-info
                // change.
                ActivityNavigator.startActivityForResult(this, BabyInfoActivity.class,
                        215, TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.more_view_4:
                ActivityNavigator.startActivity(this, UniversalActivity.class,
                        TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.more_view_5:
                ActivityNavigator.startActivity(this, FeedbackActivity.class,
                        TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.more_view_6:
                ActivityNavigator.startActivity(this, AboutUsActivity.class, TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.more_view_7:
                // The transition is set to TYPE_NONE before control passes to the account manager.
                transitionType = TransitionType.TYPE_NONE;
                AppContext.getInstance().getAccountManager().manageAccount((Activity) this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of BabySelectActivity, opened from selectBaby with the same code.
            case 203: // 切换账号
                if (data != null) {
                    String tempAccountPhone = data
                            .getStringExtra("INTENT_EXTRA_KEY_DATA");
                    // A missing or empty phone is ignored, leaving the current account in place.
                    if (!StringUtils.isEmpty(tempAccountPhone)) {
                        if (AppLog.DEBUG) {
                            AppLog.debug(TAG, "切换账号=====>" + tempAccountPhone);
                        }
                        // The listener is set before switchAccount so that the login callbacks of
                        // this switch reach this activity.
                        AppContext.getInstance().getAccountManager().setLoginListener((AccountSwitchListener) this);
                        AppContext.getInstance().getAccountManager().switchAccount(accountKey, tempAccountPhone);
                    }
                }
                break;
            case 215:
                // Only RESULT_OK counts as a change; a cancelled info screen leaves avatarChanged
                // and the displayed data as they were.
                if (resultCode == RESULT_OK) {
                    avatarChanged = true;
                    loadData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the listeners held by the account manager, including the login listener set when
        // switching accounts, so it does not call back into a destroyed activity.
        AppContext.getInstance().getAccountManager().clearListener();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A result is set only when something changed; otherwise the caller receives Android's
        // default result with no extras.
        if (babyChanged || avatarChanged) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_BABY_SELECT", babyChanged);
            intent.putExtra("INTENT_EXTRA_KEY_CHANGE_AVATAR", avatarChanged);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void selectBaby() {
        ActivityNavigator.startActivityForResult(this, BabySelectActivity.class,
                203, TransitionType.TYPE_LEFT_IN_LEFT_OUT);
    }

    @Override
    public boolean canSelectBaby() {
        // Always allows baby selection from this screen.
        return true;
    }

    @Override
    public void onLoginFailure(String accountKey, String accountPhone) {

    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess(BabyInfo info) {
        if (AppLog.DEBUG) {
            AppLog.debug(TAG, "onLoginSuccess=====>");
        }
        if (babyId != null) {
            // If the account switch lands on a different baby id, babyChanged becomes true; the
            // same id resets it to false, so only the latest switch counts.
            if (!babyId.equals(AppContext.getInstance().getAccountManager().getBabyInfo().getBaby_id())) {
                babyChanged = true;
            } else {
                babyChanged = false;
            }
        } else {
            babyChanged = false;
        }
    }

}
