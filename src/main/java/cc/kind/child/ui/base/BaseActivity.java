/*
 * Base for the app's activities. onCreate registers the activity with AppManager, takes the theme
 * from saved state or the SP preferences and applies it, creates the loading dialog helper, and
 * calls the subclass's initView, whose returned TransitionType is used later by finish.
 * setListener and fillData then run once, on the first onStart. The helpers fill the shared top
 * bar's title, left view and right view by resource id. Restoring saved state does not rebuild the
 * screen; it closes the app's activities and starts SplashActivity again.
 */
package cc.kind.child.ui.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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

public abstract class BaseActivity extends Activity {

    /** 是否已经启动过 */
    protected boolean isStart = false;

    // 保证setListener和fillData只调用一次
    private boolean initialized;

    /**
     * 加载框管理器
     */
    public ProgressHelper mLoadDialogManager;

    /**
     * Style resource id passed to setTheme; it is saved in onSaveInstanceState under the key
     * "theme".
     */
    protected int theme = R.style.appStyle1;

    /**
     * Transition returned by initView; finish plays its animations whenever it is not TYPE_NONE.
     */
    public TransitionType animation_TYPE;
    
    /**
     * Top-bar views are looked up on first use and then cached.
     */
    private TextView tv_title;
    private TextView tv_right;

    protected SP sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        this.isStart = true;
        sp = SP.getInstance(getApplicationContext());
        // A theme saved with the instance state wins over the stored preference; getInt gives 0
        // when the bundle lacks the key.
        if(savedInstanceState !=null){
        	theme = savedInstanceState.getInt("theme");
        }else{
        	theme = sp.getInt("theme", R.style.appStyle1);
        }
        // 默认主题
        setTheme(theme);
        // 初始化加载框
        mLoadDialogManager = new ProgressHelper(this);
        // initView runs after setTheme, so the layout it inflates uses the chosen theme. finish
        // calls getInAnimRes on the result whenever it is not TYPE_NONE.
        animation_TYPE = initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag limits listener setup and data loading to the first onStart, not every return
        // from the background.
        if (!initialized) {
            initialized = true;
            setListener();
            fillData();
        }
    }
    
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        // 保存当前主题
        outState.putInt("theme", theme);  
    }  

    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
        // Restoration always ends in a full restart: all tracked activities close and the splash
        // screen starts. Setting TYPE_NONE makes this finish skip its exit animation.
        theme = savedInstanceState.getInt("theme",theme);  
        // 重启应用
        AppManager.getAppManager().AppExit(this);  
        IntentUtils.startActivity(this, SplashActivity.class,TransitionType.TYPE_NONE);  
        animation_TYPE = TransitionType.TYPE_NONE;
        BaseActivity.this.finish();  
    }  
    
    protected void initTopTitle(int resId){
        // The layout must contain common_view_top_tv_title.
        if(tv_title==null)
            tv_title = (TextView)findViewById(R.id.common_view_top_tv_title);
        tv_title.setText(resId);
    }

    protected void initTopTitle(String topString){
        if(tv_title==null)
            tv_title = (TextView)findViewById(R.id.common_view_top_tv_title);
        tv_title.setText(topString);
    }

    protected void initTopRightView(int textRes, int iconRes,
                                    View.OnClickListener l) {
        if (tv_right == null)
            tv_right = (TextView) findViewById(R.id.common_view_top_tv_right);
        // A value of 0 or less means no text or no icon; with neither, the click listener is
        // cleared too.
        if (textRes > 0 || iconRes > 0) {
            tv_right.setOnClickListener(l);
        } else {
            tv_right.setOnClickListener(null);
        }
        if (textRes > 0) {
            tv_right.setText(textRes);
        } else {
            tv_right.setText(null);
        }
        if (iconRes > 0) {
            Drawable d = this.getResources().getDrawable(iconRes);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_right.setCompoundDrawables(null, null, d, null);
        } else {
            tv_right.setCompoundDrawables(null, null, null, null);
        }
    }

    protected void initTopLeftView(View.OnClickListener l) {
        initTopLeftView(R.drawable.selector_btn_back, l);
    }

    protected void initTopLeftView(int iconRes, View.OnClickListener l) {
            // Unlike the title and the right view, the left view is looked up on every call, and
            // its text is cleared so only the icon shows.
            TextView tv_left = (TextView) findViewById(R.id.common_view_top_tv_left);
            tv_left.setText(null);
            Drawable d = this.getResources().getDrawable(iconRes);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_left.setCompoundDrawables(d, null, null, null);
            tv_left.setOnClickListener(l);
    }

    protected void initTopLeftTextView(int textRes, View.OnClickListener l) {
        TextView tv_left = (TextView) findViewById(R.id.common_view_top_tv_left);
        tv_left.setText(textRes);
        // The text variant removes any icon, so the two left-view helpers replace each other's
        // content.
        tv_left.setCompoundDrawables(null, null, null, null);
        tv_left.setOnClickListener(l);
    }
    protected abstract TransitionType initView();

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish, which is the point where Android applies
        // an override to the closing activity.
        if (animation_TYPE != TransitionType.TYPE_NONE)
            this.overridePendingTransition(animation_TYPE.getInAnimRes(),
                    animation_TYPE.getOutAnimRes());
    }

    /**
     * Empty hooks that subclasses override; they run once, setListener first, from the first
     * onStart.
     */
    protected void setListener() {

    }

    protected void fillData() {

    }

    /***
     * 是否需要清除图片缓存
     *
     * @return
     */
    protected boolean needClearImageMemoryCache() {
        // Subclasses return true to have the image loader's memory cache cleared in onDestroy.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses analytics statistics for this activity; onResume resumes them, so the two calls
        // stay paired.
        Analytics.pauseStatistics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.resumeStatistics(this);
    }
    @Override
    protected void onDestroy() {
        // The loading dialog is reset and the activity leaves AppManager before the platform
        // teardown.
        if (mLoadDialogManager != null) {
            mLoadDialogManager.reset();
        }
        AppManager.getAppManager().finishActivity(this);

        // 界面销毁时，清除图片的缓存
        if (needClearImageMemoryCache()) {
            try {
                ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance();
                imageLoader.clearMemoryCache();
            } catch (Exception e) {
                // An exception while clearing the cache is only printed, so onDestroy still
                // reaches super.onDestroy.
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

}
