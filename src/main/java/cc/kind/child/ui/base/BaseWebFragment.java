/*
 * Hosts a WebView inside a fragment. fillData configures it and loads the URL with a language
 * parameter added, and the fragment records results that the host activity reads afterwards (order
 * success, comment count). PageWebViewClient catches navigation to app-specific URLs and starts
 * activities or finishes the activity instead of loading them. It also drives the progress bar,
 * the optional coverage overlay and the error prompt. BaseWebChromeClient writes into
 * package-private fields and calls showCustomView and hideCustomView for titles, progress and
 * full-screen video. initView must run before fillData, because fillData and both clients use the
 * views it looks up. The lifecycle overrides pause, resume and tear down the WebView.
 */
package cc.kind.child.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.constants.AppConstants;
import cc.kind.child.ui.activity.MakeAlbumActivity;
import cc.kind.child.ui.activity.OrderAndCouponActivity;
import cc.kind.child.ui.activity.SleepStoryActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * webView父类
 */
@SuppressWarnings("deprecation")
public class BaseWebFragment extends BaseFragment {

    private static final String LOG_TAG = "<BaseWebFragment>";

    /**
     * Any intercepted URL containing this marker opens in a new BaseWebActivityNew instead of this
     * WebView.
     */
    private static final String OPEN_TYPE_CCNEW = "opentype=ccnew";//各级界面统一处理
    /**
     * Prefix of the order result page. Navigating to it sets orderSuccess from the result query
     * parameter and finishes the activity.
     */
    private static final String CALL_BACK_URL =
            "http://www.kindergarten.example/phpcms/modules/order/call_back_url1.php";//回调页面
    /**
     * Navigating to this prefix records a failed order and finishes the activity.
     */
    private static final String ZERO_ADDRESS_URL =
            "http://www.kindergarten.example/phpcms/modules/order/zero_address.php";
    /**
     * Matched by exact equality only, and it opens SleepStoryActivity.
     */
    private static final String LOCAL_STORE_URL = "http://www.kindergarten.example/"
            + "localstore";
    /**
     * Matched by exact equality only. Each navigation here increments commentCount and loads
     * nothing.
     */
    private static final String DEVICE_COMMENT_NUM_ADD_URL = "http://www.kindergarten.example/"
            + "deviceCommentNumAdd";//该设备评论次数增加

    /**
     * Top bar of the host activity. It is hidden while a full-screen custom view is shown.
     */
    private View topRoot;
    protected ViewGroup webContainer;

    protected WebView webView;
    ProgressBar progressBar;            //进度
    TextView promptView;                //提示

    TextView titleView;

    /**
     * Kept so that onPause and onDestroyView can call onHideCustomView and onCloseWindow on it
     * directly.
     */
    private WebChromeClient chromeClient;
    /**
     * Non-null exactly while a full-screen video view is attached. showCustomView and
     * hideCustomView use it as their guard.
     */
    private View customView;//全屏视频
    private CustomViewContainer customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private String webUrl; //要加载的url
    /**
     * A one-shot flag, cleared by the first onPageFinished after it is set.
     */
    private boolean showCoverage; //显示覆盖层
    /**
     * Once non-null, titles reported by pages never replace it.
     */
    String pageTitle;
    /**
     * Shared by the video view and its container so both fill their parent.
     */
    protected final FrameLayout.LayoutParams matchParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Becomes the site root followed by localOrderList. Intercepted URLs starting with it open
     * OrderAndCouponActivity.
     */
    private String localOrderUrl = String.format("%slocalOrderList", "http://www.kindergarten.example/");//线下店购买记录

    boolean progressEnabled = true;//进度条显示
    boolean updateTitleFromPage = true;//根据网页更新title

    /**
     * Stays false unless the order result page reports exactly success. The host reads it through
     * getOrderSuccess.
     */
    private boolean orderSuccess;//下单是否成功
    /**
     * Counts navigations to DEVICE_COMMENT_NUM_ADD_URL. The host reads it through getCommentCount.
     */
    private int commentCount;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_ attributes are ignored.
        return inflater.inflate(R.layout.web_view, null);
    }

    @Override
    protected void initView() {
        // getView() is only non-null after onCreateView has returned.
        webContainer = (ViewGroup) getView().findViewById(R.id.web_view_fl);
        webView = (WebView) getView().findViewById(R.id.web_view_wb);
        progressBar = (ProgressBar) getView().findViewById(R.id.web_view_pb);
        promptView = (TextView) getView().findViewById(R.id.common_view_tv_prompt);

        //获取父类的title
        topRoot = activity.findViewById(R.id.common_view_top_root);
        // The title bar views come from the host activity's layout, not the fragment's. The
        // activity must contain them, because title updates and showCustomView use them without
        // null checks.
        titleView = (TextView) activity.findViewById(R.id.common_view_top_tv_title);
    }

    public boolean getOrderSuccess() {
        return orderSuccess;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * 加载webViewUrl
     * 注意：完成初始化后调用
     */
    public void loadWebUrl() {
        // Does nothing until initView has set webView. The URL is loaded exactly as set, without
        // the language parameter that fillData adds.
        if (null != webView) {
            webView.loadUrl(webUrl);
        }
    }

    /**
     * 设置WebViewUrl
     */
    public void setWebUrl(final String url) {
        // Must be non-null before fillData runs, because fillData calls methods on webUrl.
        this.webUrl = url;
        if (LogUtils.DEBUG) {
            LogUtils.d(LOG_TAG, "setWebUrl.webUrl=====>" + url);
        }
    }

    /**
     * 设置进度条可用
     */
    public void setProgressEnabled(final boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    /**
     * 根据网页更新titleView
     */
    public void setUpdateTitleFromPage(final boolean updateTitleFromPage) {
        this.updateTitleFromPage = updateTitleFromPage;
    }

    /**
     * 是否显示进度覆盖
     */
    public void setShowCoverage(final boolean showCoverage) {
        this.showCoverage = showCoverage;
    }

    /**
     * 设置title
     */
    public void setPageTitle(final String pageTitle) {
        // A non-null value here stops BaseWebChromeClient from replacing the title with the page's
        // own.
        this.pageTitle = pageTitle;
    }

    @Override
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void fillData() {
        super.fillData();

        webView.requestFocus();

        final WebSettings settings = webView.getSettings();
        // Before KitKat, image loading starts disabled and is switched on in onPageFinished once
        // the first page completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        //支持javascript
        settings.setJavaScriptEnabled(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //放大缩小Scale
        settings.setSupportZoom(true);
        // Scale 0 leaves the initial zoom to the WebView's default.
        webView.setInitialScale(0);

        //启用或禁止WebView使用它的内建的变焦机制
        settings.setBuiltInZoomControls(true);

        //旧版本插件支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // setPluginState replaced setPluginsEnabled at API level 8, so each branch uses the
            // call its platform offers.
            settings.setPluginState(WebSettings.PluginState.ON);
        } else {
            settings.setPluginsEnabled(true);
        }

        //允许JS通过脚本开启新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 隐藏缩放控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //版本大于等于11
            settings.setDisplayZoomControls(false);
        } else {
            //版本小于11
            hideZoomControls();
        }

        // Both clients are installed before the loadUrl calls below, so the first page's callbacks
        // reach them.
        chromeClient = new BaseWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageWebViewClient());

        // The discover page is recognised by exact equality with url_discover formatted with the
        // server. It gets four theme colours from the activity's styled attributes plus the
        // language, all joined with '&', so that URL is expected to already carry a query.
        if (String.format(getString(R.string.url_discover), NetUtils.getServer(activity)).equals(webUrl)) {
            TypedArray typedArray = activity.obtainStyledAttributes(R.styleable.discoverColorAttrs);

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(webUrl)
                    .append("&c1=").append(typedArray.getString(R.styleable.discoverColorAttrs_discover_color_c1))
                    .append("&c2=").append(typedArray.getString(R.styleable.discoverColorAttrs_discover_color_c2))
                    .append("&c3=").append(typedArray.getString(R.styleable.discoverColorAttrs_discover_color_c3))
                    .append("&c4=").append(typedArray.getString(R.styleable.discoverColorAttrs_discover_color_c4))
                    .append("&language=").append(getString(R.string.c_language_scene));
            webView.loadUrl(stringBuilder.toString());

            // The TypedArray is returned after its strings have been read and must not be used
            // afterwards.
            typedArray.recycle();
            stringBuilder.setLength(0);
        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            // Other URLs get the language joined with '?' or '&' depending on whether a query
            // exists. For example, page becomes page?language=L, and page?id=3 becomes
            // page?id=3&language=L.
            stringBuilder.append(webUrl).append(
                    webUrl.contains("?") ? "&" : "?"
            ).append("language=").append(getString(R.string.c_language_scene));
            webView.loadUrl(stringBuilder.toString());

            stringBuilder.setLength(0);
        }
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while a video is showing is refused: its callback is told the view is
        // hidden right away, and the current view stays.
        if (null != customView) {
            if (null != callback) {
                callback.onCustomViewHidden();
            }
            return;
        }

        // The video is wrapped in a black container that absorbs touches, the container is added
        // over the web container, and then the window goes full screen. hideCustomView undoes
        // these steps.
        topRoot.setVisibility(View.GONE);
        customViewContainer = new CustomViewContainer(activity);
        customViewContainer.addView(view, matchParams);
        webContainer.addView(customViewContainer, matchParams);
        customView = view;
        // false means enter full screen (see setFullscreen).
        setFullscreen(false);
        customViewCallback = callback;
    }

    /**
     * 隐藏全屏视频
     */
    final void hideCustomView() {
        // Because of this guard, repeated calls such as the one from onPause do nothing when no
        // video is showing.
        if (null == customView) {
            return;
        }

        topRoot.setVisibility(View.VISIBLE);
        setFullscreen(true);
        webContainer.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // The stored callback tells the WebView that the custom view is gone.
        if (null != customViewCallback) {
            customViewCallback.onCustomViewHidden();
        }
    }

    //enabled为true时取消全屏，为false时全屏
    private void setFullscreen(final boolean enabled) {
        // Only FLAG_FULLSCREEN is in the mask, so other window flags are left unchanged.
        // enabled=false sets the flag and enabled=true clears it.
        final int bits = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏webView缩放控制
     */
    private void hideZoomControls() {
        // Used only before Honeycomb. It replaces WebView's private zoom controller field with a
        // new controller whose controls are hidden. Any reflection failure is printed and leaves
        // the default controls in place.
        try {
            final Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            field.set(webView, zoomButtonsController);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 管理浏览对物返回键操作
     *
     * @param keyCode keyCode
     * @param event   event
     */
    public boolean handleBackKey(final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Returns true only when the key is BACK and the WebView has history, after going back one
        // page. Otherwise it clears the shared activity stack and returns false, so the caller
        // handles the key.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || !webView.canGoBack()) {
            AppConstants.activityStack.clear();
            if (LogUtils.DEBUG) {
                LogUtils.d(LOG_TAG, "不能返回=====>");
            }
        } else {
            webView.goBack();
            if (LogUtils.DEBUG) {
                LogUtils.d(LOG_TAG, "返回=====>");
            }
            result = true;
        }
        return result;
    }

    /**
     * 调用API
     */
    private void invokeWebViewMethod(final String name) {
        if (null == webView) {
            return;
        }

        // Looks up a public no-argument WebView method by name and calls it. A missing method or a
        // failure inside it only prints a stack trace.
        try {
            @SuppressWarnings({"rawtypes"})
            final Class webViewClass = Class.forName("android.webkit.WebView");

            final Method method = webViewClass.getMethod(name, (Class[]) null);
            method.invoke(this.webView, (Object[]) null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            // pauseTimers acts on every WebView in the process and is paired with resumeTimers in
            // onResume. Any full-screen video is also hidden, which restores the window.
            invokeWebViewMethod("onPause");
            webView.pauseTimers();

            chromeClient.onHideCustomView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            invokeWebViewMethod("onResume");
            webView.resumeTimers();

            // Paired with disablePlatformNotifications in onStop.
            WebView.enablePlatformNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        WebView.disablePlatformNotifications();
    }

    @Override
    public void onDestroyView() {
        try {
            // Teardown order is: blank the page, close, detach from the container, free and
            // destroy. super.onDestroyView runs only after all of these succeed, and the WebView
            // must not be used after destroy.
            webView.loadUrl("about:blank");
            chromeClient.onCloseWindow(webView);
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.freeMemory();
            webView.destroy();

            super.onDestroyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PageWebViewClient extends WebViewClient {
        /**
         * Exposes the outer fragment to ErrorRunnable and FadeOutRunnable.
         */
        final BaseWebFragment fragment = BaseWebFragment.this;
        /**
         * Looked up on the first call to setCoverageVisibility. FadeOutRunnable reads it directly.
         */
        View coverageView;

        private PageWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The checks run in order and the first match wins. true stops the WebView from
            // loading the URL, and false lets it load normally. For example, a URL containing both
            // opentype=ccnew and productID opens BaseWebActivityNew, not MakeAlbumActivity.
            boolean result = false;
            Intent intent;
            if (null == url) {
                return false;
            }

            if (LogUtils.DEBUG) {
                LogUtils.d(LOG_TAG, "url=====>" + url);
            }

            if (LOCAL_STORE_URL.equals(url)) {
                IntentUtils.startActivity(activity, new Intent(activity, SleepStoryActivity.class),
                        TransitionType.TYPE_LEFT_IN);
                result = true;
            } else if (DEVICE_COMMENT_NUM_ADD_URL.equals(url)) {
                commentCount++;
                result = true;
            } else if (url.contains(OPEN_TYPE_CCNEW)) {
                //各级界面统一处理
                intent = new Intent(activity, BaseWebActivityNew.class);
                intent.putExtra("url", url);

                final Uri uri = Uri.parse(url);
                // The title extra is added only when childyun_title is present and non-empty.
                final String title = uri.getQueryParameter("childyun_title");
                if (!StringUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }

                IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
                result = true;
            } else if (url.contains("productID")) {
                intent = new Intent(activity, MakeAlbumActivity.class);

                final Uri uri = Uri.parse(url);
                intent.putExtra("INTENT_EXTRA_KEY_DATA", uri.getQueryParameter("productID"));
                IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
                result = true;
            } else if (url.startsWith(localOrderUrl)) {
                IntentUtils.startActivity(activity, OrderAndCouponActivity.class,
                        TransitionType.TYPE_LEFT_IN);
                result = true;
            } else if (url.endsWith(".apk")) {
                IntentUtils.netIntent(url, activity);
                result = true;
            } else if (url.startsWith("tel:")) {
                // Everything after the first colon is the number, so tel:123 gives 123.
                String phoneNumber = url.substring(url.indexOf(":") + 1);
                IntentUtils.phoneIntent(phoneNumber, activity);
                result = true;
            } else if (url.startsWith(CALL_BACK_URL)) {
                final Uri uri = Uri.parse(url);
                final String orderResult = uri.getQueryParameter("result");
                // Any result other than exactly success counts as failure, including a missing
                // parameter.
                orderSuccess = "success".equals(orderResult);
                activity.finish();
                result = true;
            } else if (url.startsWith(ZERO_ADDRESS_URL)) {
                orderSuccess = false;
                activity.finish();
                result = true;
            } else if (url.contains("returnClient")) {
                //关闭记录的全部界面
                for (Activity act : AppConstants.activityStack) {
                    act.finish();
                }
                AppConstants.activityStack.clear();
                result = true;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);

            // Each page start hides any earlier error prompt and shows the WebView again, undoing
            // ErrorRunnable.
            if (progressEnabled) {
                progressBar.setVisibility(View.VISIBLE);
            }
            promptView.setVisibility(View.GONE);//隐藏promptView
            webView.setVisibility(View.VISIBLE);//显现webView

            //显示覆盖层
            if (showCoverage) {
                setCoverageVisibility(View.VISIBLE);
            }
        }

        final void setCoverageVisibility(final int visibility) {
            if (null == coverageView) {
                coverageView = getView().findViewById(R.id.web_view_coverage);
            }
            coverageView.setVisibility(visibility);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // With coverage on, the first finished page runs script that hides page elements.
            // After 800 ms, FadeOutRunnable hides the progress bar and fades the overlay. Later
            // pages skip this branch because the flag is cleared.
            if (showCoverage) {
                showCoverage = false;
                webView.loadUrl("javascript:document.getElementById('adFrame').style.display='none';" +
                        "var list=document.getElementById('result');var obk=list.getElementsByTagName('h1');" +
                        "obk[0].style.fontSize='18px';" +
                        "var obj=list.getElementsByTagName('a');for(var i=0;i<obj.length;i++){" +
                        "var objVal=obj[i];var str='返回';if(objVal.innerHTML.indexOf(str)>=0){objVal.style.display='none';}}");
                webView.postDelayed(new FadeOutRunnable(this), 800);
            } else {
                progressBar.setVisibility(View.GONE);//隐藏progressBar
            }

            // Turns on the image loading that fillData deferred before KitKat.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (LogUtils.DEBUG) {
                LogUtils.d(failingUrl, "description=====>" + description);
            }

            // The prompt appears 300 ms later through ErrorRunnable, and the next onPageStarted
            // hides it again.
            webView.postDelayed(new ErrorRunnable(this, description), 300);
        }
    }

    /**
     * Black full-screen wrapper for video. Because it consumes every touch, events never reach the
     * views beneath it.
     */
    static class CustomViewContainer extends FrameLayout {
        public CustomViewContainer(final Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(final MotionEvent motionEvent) {
            return true;
        }
    }

}
