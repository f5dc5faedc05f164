/*
 * Launch screen that shows the splash while it attempts a silent login, then routes to the guide,
 * login or main screen. fillData starts a login with saved credentials when all three stored
 * values are present, shows any cached server splash image, and posts a start runnable after
 * SPLASH_DELAY. checkAndNavigate and onBabySelected race each other through two shared flags.
 * Whichever runs second triggers navigateToNextScreen, so navigation waits for both the delay and
 * the login result. With a cached image or a new version, navigation is instead handed to a
 * runnable posted after NAVIGATE_DELAY. onDestroy drops pending runnables and account callbacks so
 * nothing fires after the activity is gone.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity implements BabyInfoCallback {
    ImageView splashBackground;
    private ImageView serverImage;
    ImageView logoImage;
    /**
     * Set by checkAndNavigate once the delay has passed, so that a later login result navigates
     * immediately.
     */
    boolean awaitingBabyInfo;
    /**
     * Starts true and is cleared when credentials are missing or a login result arrives;
     * checkAndNavigate navigates at once only while it is false.
     */
    boolean hasCredentials;
    private boolean hasCachedImage = false;
    private boolean showExpiredToast;
    private String toastMessage;
    private Handler handler = new Handler();

    private static final int SPLASH_DELAY = 1000;
    /**
     * 1000 + 300 = 1300 ms, which gives the splash fade-out and fade-in time to play before the
     * follow-up check runs.
     */
    private static final int NAVIGATE_DELAY = SPLASH_DELAY + 300;

    public SplashActivity() {
        awaitingBabyInfo = false;
        hasCredentials = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Hardware acceleration is requested on the window before the base onCreate runs.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(bundle);
    }

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_splash);
        splashBackground = (ImageView) findViewById(R.id.splash_iv_bg);
        serverImage = (ImageView) findViewById(R.id.splash_server);
        logoImage = (ImageView) findViewById(R.id.splash_iv_toplogo);
        return TransitionType.TYPE_NONE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the user cannot leave the splash before
        // navigation; other keys go to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void fillData() {
        super.fillData();
        AccountService accountService = ComponentHolder.getComponent().getAccountService();
        String[] userInfo = accountService.getSavedCredentials();
        String lastBaby = accountService.getBabyId();
        // All of account, password and last baby id must be non-empty for a silent login; if any
        // is missing, the flag lets checkAndNavigate route straight on.
        if (StringUtils.isEmpty(userInfo[0]) || StringUtils.isEmpty(userInfo[1]) || StringUtils.isEmpty(lastBaby)) {
            hasCredentials = false;
        } else {
            // The listener is registered before the login call so the result reaches
            // onBabySelected or onResult.
            accountService.setAccountListener(this);
            accountService.loginAndSelectBaby(null, userInfo[0], userInfo[1], lastBaby);
        }
        showCachedSplash();
        handler.postDelayed(new SplashStartRunnable(SplashActivity.this), SPLASH_DELAY);
        clearCachedDrawables();
        try {
            MobclickAgent.updateOnlineConfig(getApplicationContext());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void clearCachedDrawables() {
        try {
            ImageLoader.getInstance().getDiskCache().remove(String.format("drawable://%s", Integer.valueOf(R.drawable.avatar_add)));
            ImageLoader.getInstance().getDiskCache().remove(String.format("drawable://%s", Integer.valueOf(R.drawable.avatar_default_baby)));
            ImageLoader.getInstance().getDiskCache().remove(String.format("drawable://%s", Integer.valueOf(R.drawable.avatar_default_female)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showCachedSplash() {
        // The server image URL is read from preferences; nothing is shown when it is empty.
        String splashUrl = sp.getString("splash_server_image", null);
        if (!StringUtils.isEmpty(splashUrl)) {
            // Only an image already on disk sets hasCachedImage, which makes checkAndNavigate play
            // the crossfade on this launch.
            if (ImageLoader.getInstance().getDiskCache().get(splashUrl).exists()) {
                hasCachedImage = true;
                ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey(splashUrl), serverImage, ComponentHolder.getComponent().getImageOptions().getBannerOptions());
            } else if (NetUtils.checkNetwork(getApplicationContext()) && !NetUtils.is2G(getApplicationContext())) {
                ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey(splashUrl), serverImage, ComponentHolder.getComponent().getImageOptions().getBannerOptions());
            }
        }
    }

    final void checkAndNavigate() {
        // Plain path: if there are no credentials, or a login result already arrived and cleared
        // the flag, navigate now. Otherwise onBabySelected will navigate when it sees
        // awaitingBabyInfo.
        if (!hasCachedImage && !isNewVersion()) {
            if (!hasCredentials) {
                navigateToNextScreen();
            }
            awaitingBabyInfo = true;
        } else {
            if (hasCachedImage) {
                Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                logoImage.startAnimation(fadeout);
                splashBackground.startAnimation(fadeout);
                // One fade-out animation instance drives both logo and background, and its
                // listener is attached to it, while the server image fades in over them.
                fadeout.setAnimationListener(new SplashFadeOutListener(this));
                serverImage.setVisibility(View.VISIBLE);
                Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                serverImage.startAnimation(fadein);
            }
            handler.postDelayed(new SplashCheckRunnable(this), NAVIGATE_DELAY);
        }

    }

    private boolean isNewVersion() {
        boolean isNewVersion = false;
        // The stored version defaults to 0, so on a fresh install any positive versionCode counts
        // as new; if the package lookup fails, the result is false.
        int shownVersionCode = sp.getInt("shown_guide", 0);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            isNewVersion = info.versionCode > shownVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isNewVersion;
    }

    final void navigateToNextScreen() {
        Intent intent = new Intent();
        boolean isNewVersion = isNewVersion();
        // A new version always goes to the guide, whatever the login state. Otherwise both login
        // info and baby info must be present to reach the main screen.
        if (isNewVersion) {
            intent.setClass(this, GuideActivity.class);
        } else {
            AccountService service = ComponentHolder.getComponent().getAccountService();
            if (service.getLoginInfo() == null || service.getBabyInfo() == null) {
                intent.setClass(SplashActivity.this, LoginActivity.class);
            } else {
                intent.setClass(SplashActivity.this, MainActivity.class);
            }
        }
        // The expired-session toast takes precedence over a free-text toastMessage; at most one
        // toast is shown.
        if (showExpiredToast) {
            ToastUtils.showLongToast(this, R.string.c_msg_24);
        } else if (!StringUtils.isEmpty(toastMessage)) {
            ToastUtils.showLongToast(this, toastMessage);
        }
        startActivity(intent);
        // The guide uses a crossfade; login and main slide the splash out at the bottom.
        if (isNewVersion) {
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        } else {
            overridePendingTransition(R.anim.translate_bottom_out,
                    R.anim.fade_out);
        }
        finish();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onBabySelected(BabyInfo babyInfo) {
        // A result that arrives before checkAndNavigate only clears hasCredentials, and
        // checkAndNavigate then navigates on its own.
        if (awaitingBabyInfo) {
            navigateToNextScreen();
        }
        hasCredentials = false;
    }

    @Override
    public void onResult(String s, String s1) {
        // Any other login outcome is handled the same way as a selected baby, with null info; the
        // navigation choice then relies on the account service state.
        onBabySelected(null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so the delayed start and check runnables
        // cannot navigate after destruction.
        handler.removeCallbacksAndMessages(null);
        ComponentHolder.getComponent().getAccountService().clearCallbacks();
        super.onDestroy();
    }
}
