/*
 * Base for activities that can be closed by swiping in from the left edge, with the same lifecycle
 * as BaseFragmentActivity. onCreate registers with AppManager, picks the theme from saved state or
 * the "theme" preference, applies it, calls initView for the layout and the exit animation, then
 * configures swipe-back. setListener and fillData run once, on the first onStart. onResume reloads
 * when the theme preference changed, and a restore from saved state restarts the app at
 * SplashActivity. The initTop helpers fill the shared top bar, and the fragment helpers add,
 * replace, show or hide fragments.
 */
package cc.kind.child.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.Analytics;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.ui.activity.SplashActivity;
import cc.kind.child.util.AppManager;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.SP;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 描述：带手势滑动返回的Activity基类
 */
public abstract class BaseSwipeBackFragmentActivity extends
        SwipeBackActivity {

    // 初始化加载View
    protected abstract TransitionType initView();

    // 设置监听器
    protected void setListener() {
    };

    // 填充数据
    protected void fillData() {
    };

    /** 退出动画类型 */
    public TransitionType animation_TYPE;
    /** 加载框 */
    public ProgressHelper mLoadDialogManager;
    /**
     * Set to true in onCreate; this class never clears it.
     */
    protected boolean isStart = false;
    /**
     * Makes onStart call setListener and fillData only once per instance, not again after the user
     * returns from another screen.
     */
    private boolean initialized;
    /** 主题 */
    protected int theme = R.style.appStyle1;

    /**
     * Preference store named "ChildCloudParent"; its "theme" key is compared with the applied
     * theme in onCreate and onResume.
     */
    public SP sp;

    /** 顶部View相关 */
    private TextView tv_title;
    private TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        this.isStart = true;
        this.sp = new SP(this, "ChildCloudParent",
                Context.MODE_PRIVATE);

        // 设置主题
        if (savedInstanceState != null) {
            // A recreated activity keeps the theme it saved in onSaveInstanceState rather than the
            // current preference.
            this.theme = savedInstanceState.getInt("theme");
        } else {
            this.theme = this.sp.getInt("theme", R.style.appStyle1);
        }
        // Applied before initView so the layout is inflated with the chosen style.
        this.setTheme(this.theme);

        mLoadDialogManager = new ProgressHelper(this);

        // 初始化View
        this.animation_TYPE = this.initView();

        // Runs last in onCreate, after the theme and layout are set; subclasses can override
        // setSwipeBack to change the swipe setup.
        this.setSwipeBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (initialized)
            return;// 防止多次调用此方法
        initialized = true;
        this.setListener();
        this.fillData();
    }

    /**
     * 设置手势滑动模式
     */
    protected void setSwipeBack() {
        SwipeBackLayout swipe = getSwipeBackLayout();

        // Only a swipe that starts at the left edge is tracked.
        swipe.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipe.addSwipeListener(new SwipeBackListener(this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate and onRestoreInstanceState recover the theme after the activity is
        // recreated.
        outState.putInt("theme", this.theme);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Called after onStart, so setListener and fillData have already run when the app is
        // restarted below.
        this.theme = savedInstanceState.getInt("theme", this.theme);
        // 重启APP
        AppManager.getAppManager().AppExit(this);
        IntentUtils.startActivity(this, SplashActivity.class,
                TransitionType.TYPE_NONE);
        // With TYPE_NONE the finish override plays no exit transition over the splash screen.
        this.animation_TYPE = TransitionType.TYPE_NONE;// 取消退出动画
        this.finish();
    }

    /**
     * 设置头部标题文字
     */
    protected void initTopTitle(int resId) {
        // The title view is found once and cached; initView must already have set a layout
        // containing common_view_top_tv_title.
        if (this.tv_title == null)
            this.tv_title = (TextView) this
                    .findViewById(R.id.common_view_top_tv_title);
        this.tv_title.setText(resId);
    }

    /**
     * 设置头部标题文字
     */
    protected void initTopTitle(String text) {
        if (this.tv_title == null)
            this.tv_title = (TextView) this
                    .findViewById(R.id.common_view_top_tv_title);
        this.tv_title.setText(text);
    }

    /**
     * 设置头部右侧view
     *
     * @param strId       显示的文字（0表示不显示）
     * @param drawableRes 右侧图片（0表示不显示）
     * @param l           监听器
     */
    protected void initTopRightView(int strId, int drawableRes,
                                    OnClickListener l) {
        if (this.tv_right == null)
            this.tv_right = (TextView) this
                    .findViewById(R.id.common_view_top_tv_right);
        // Example: strId 0 and a drawable id give a clickable icon with no text; both at or below
        // zero leave the view with no listener, text or image.
        if (strId <= 0 && drawableRes <= 0) {
            this.tv_right.setOnClickListener(null);
        } else {
            this.tv_right.setOnClickListener(l);
        }
        // 设置文字
        if (strId > 0) {
            this.tv_right.setText(strId);
        } else {
            this.tv_right.setText(null);
        }
        // 设置图片
        if (drawableRes > 0) {
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
            // width and height first.
            Drawable drawable = this.getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            this.tv_right.setCompoundDrawables(null, null, drawable, null);
        } else {
            this.tv_right.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置头部左侧view(返回按钮图片)
     *
     * @param l 监听器
     */
    protected void initTopLeftView(OnClickListener l) {
        this.initTopLeftView(R.drawable.selector_btn_back, l);
    }

    /**
     * 设置头部左侧view
     *
     * @param drawableRes 图片
     * @param l           监听器
     */
    protected void initTopLeftView(int drawableRes, OnClickListener l) {
        TextView tvLeftTv = (TextView) this
                .findViewById(R.id.common_view_top_tv_left);
        // Clearing the text leaves only the image; initTopLeftTextView instead clears the image
        // and sets text.
        tvLeftTv.setText(null);
        Drawable drawable = this.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvLeftTv.setCompoundDrawables(drawable, null, null, null);
        tvLeftTv.setOnClickListener(l);
    }

    /**
     * 设置头部左侧view(文字)
     *
     * @param textRes text
     * @param l       监听器
     */
    protected void initTopLeftTextView(int textRes, OnClickListener l) {
        TextView tvLeftTv = (TextView) this
                .findViewById(R.id.common_view_top_tv_left);
        tvLeftTv.setText(textRes);
        tvLeftTv.setCompoundDrawables(null, null, null, null);
        tvLeftTv.setOnClickListener(l);
    }

    @Override
    public void finish() {
        // The exit animation is overridden after super.finish so that it applies to the finish
        // just started.
        super.finish();
        if (this.animation_TYPE != null
                && this.animation_TYPE != TransitionType.TYPE_NONE) {
            this.overridePendingTransition(this.animation_TYPE
                    .getInAnimRes(), this.animation_TYPE.getOutAnimRes());
        }
    }

    /**
     * 销毁时是否需要清除图片内存缓存
     */
    protected boolean needClearImageMemoryCache() {
        // Override with true to clear the ImageLoader memory cache in onDestroy.
        return false;
    }

    @Override
    protected void onPause() {
        Analytics.pauseStatistics(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 判断是否切换主题色，从而选择是否重启Activity **/
        if (this.theme != this.sp.getInt("theme", R.style.appStyle1)) {
            // The preference no longer matches the applied theme, for instance after a theme
            // switch on another screen, so the activity restarts and onCreate picks up the new
            // theme.
            this.reload();
        }
        Analytics.resumeStatistics(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mLoadDialogManager != null) {
            mLoadDialogManager.reset();
        }

        AppManager.getAppManager().finishActivity(this);

        if (this.needClearImageMemoryCache()) {
            try {
                // A failure here is printed and swallowed so that super.onDestroy still runs.
                ImageLoader.getInstance().clearMemoryCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * 描述：刷新当前activity
     */
    protected void reload() {
        Intent intent = getIntent();
        // The second overridePendingTransition(0, 0), after finish, replaces any exit transition
        // the finish override set. The flag keeps the restarted copy's entry instant too, and it
        // is launched from the same intent with the same extras.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * 描述：加载一个fragment
     *
     * @param containerViewId 容器Id
     * @param fragment        需要加载的Fragment
     */
    protected void commitFragment(int containerViewId, Fragment fragment) {
        // replace takes out whatever fragment the container holds; the commit is asynchronous.
        this.getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment).commit();
    }

    protected void addFragment(int containerViewId, Fragment fragment,
                               boolean addToBackStack, TransitionType animType, String tag) {
        FragmentTransaction transaction = this
                .getSupportFragmentManager().beginTransaction();
        // One animation pair covers both adding and popping, so pressing back plays the same
        // transition.
        if (animType != null && animType != TransitionType.TYPE_NONE) {
            transaction.setCustomAnimations(animType.getInAnimRes(), animType
                    .getOutAnimRes(), animType.getInAnimRes(), animType
                    .getOutAnimRes());
        }
        transaction.add(containerViewId, fragment, tag);
        // The tag names the fragment and its back stack entry; with the flag set, the back key
        // pops the fragment off again.
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * 如果不可见，则显示该Fragment
     */
    protected void showFragment(Fragment fragment) {
        // Only an added, hidden fragment is shown, so no transaction is committed when there is
        // nothing to change.
        if (fragment == null || !fragment.isAdded() || !fragment.isHidden())
            return;
        this.getSupportFragmentManager().beginTransaction().show(fragment)
                .commit();
    }

    /**
     * 如果可见，则隐藏该Fragment
     */
    protected void hideFragment(Fragment fragment) {
        // isVisible is false for a fragment whose view is not attached, so such a fragment is not
        // hidden.
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible())
            return;
        this.getSupportFragmentManager().beginTransaction().hide(fragment)
                .commit();
    }

}
