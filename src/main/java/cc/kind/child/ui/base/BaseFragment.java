/*
 * Base for the app's fragments. onAttach stores the host as a FragmentActivity and creates the
 * loading dialog helper, and the first onStart runs initView, setListener and fillData once, in
 * that order. Activity results and results from other fragments are both passed to an optional
 * FragmentResultCallback, and onResume and onPause report the page to Analytics by class name.
 * onDestroyView resets the dialog, drops both callbacks and can clear the image memory cache. The
 * remaining helpers build transactions on getFragmentManager() to replace, add, show, hide and
 * remove child fragments.
 */
package cc.kind.child.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.Analytics;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.callback.FragmentCallback;
import cc.kind.child.callback.FragmentResultCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment implements
        FragmentResultCallback {

    /**
     * 加载框管理器
     */
    public ProgressHelper mLoadDialogManager;
    /** 是否已经启动过 */
    protected boolean isStart = false;
    /**
     * Receiver for forwarded results. It is set through setFragmentResultListener and cleared in
     * onDestroyView, so it has to be set again when the view is recreated.
     */
    protected FragmentResultCallback fragmentResultListener;
    /**
     * Public callback for calls between fragments; it is also cleared in onDestroyView.
     */
    public FragmentCallback fragmentCallbackListener;
    /** 防止初始化两次 */
    private boolean initialized;
    /**
     * Class name cached on first use as the analytics page name.
     */
    private String className;

    public FragmentActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        // 初始化加载框
        mLoadDialogManager = new ProgressHelper(activity);
        isStart = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!initialized) {
            // initView runs here rather than in onCreateView, on the first onStart only, before
            // setListener and fillData.
            initialized = true;
            initView();
            setListener();
            fillData();
        }
    }

    /**
     * Called exactly once, from the first onStart.
     */
    protected abstract void initView();

    protected void setListener() {
    }

    protected void fillData() {
    }

    /***
     * 是否需要清除内存
     *
     * @return
     */
    protected boolean needClearImageMemoryCache() {
        // Subclasses return true to have the image loader's memory cache cleared in onDestroyView.
        return false;
    }

    /**
     * fragment之间的调用返回接口
     *
     * @param fragmentResultListener 返回回调接口
     */
    public void setFragmentResultListener(
            FragmentResultCallback fragmentResultListener) {
        this.fragmentResultListener = fragmentResultListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when a listener is set; otherwise nothing happens after the
        // super call.
        if (fragmentResultListener != null) {
            fragmentResultListener
                    .onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (fragmentResultListener != null) {
            fragmentResultListener
                    .onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * fragment之间的调用接口
     *
     * @param fragmentCallbackListener
     */
    public void setFragmentCallbackListener(FragmentCallback fragmentCallbackListener) {
        this.fragmentCallbackListener = fragmentCallbackListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (className == null) {
            className = this.getClass().getName();
        }
        // startPage and endPage get the same name, so each visible period of the page is paired.
        Analytics.endPage(className);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (className == null) {
            className = this.getClass().getName();
        }
        Analytics.startPage(className);
    }

    @Override
    public void onDestroyView() {
        if (mLoadDialogManager != null) {
            mLoadDialogManager.reset();
        }

        // Dropping the callbacks here keeps a destroyed view from calling into other fragments
        // through them.
        fragmentResultListener = null;

        fragmentCallbackListener = null;

        // 界面销毁时，清除内存
        if (needClearImageMemoryCache()) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.clearMemoryCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /********** 常用的一些显示Fragment的方法 ***********/
    protected void commitFragment(int layout, Fragment fragment) {
        // replace removes whatever the container holds before adding this fragment, and no
        // back-stack entry is made.
        getFragmentManager().beginTransaction()
                .replace(layout, fragment).commit();
    }

    protected void addFragment(int layout,
                               Fragment fragment,
                               boolean isAddToBack,
                               TransitionType animation_type,
                               String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A null or TYPE_NONE transition keeps the default animations; otherwise the same pair is
        // also used as the pop animations when the back stack is popped.
        if (animation_type != null && animation_type != TransitionType.TYPE_NONE) {
            transaction.setCustomAnimations(animation_type.getInAnimRes(), animation_type.getOutAnimRes(),
                    animation_type.getInAnimRes(), animation_type.getOutAnimRes());
        }
        transaction.add(layout, fragment, tag);
        // The tag also serves as the name of the back-stack entry.
        if (isAddToBack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    protected void showFragment(Fragment fragment) {
        // Acts only on an added, hidden fragment, so a repeated call commits nothing.
        if (fragment != null && fragment.isAdded() && fragment.isHidden()) {
            getFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    protected void hideFragment(Fragment fragment) {
        // Acts only on an added, visible fragment.
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            getFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    protected void addFragment(int layout,
                               Fragment fragment,
                               boolean isAddToBack,
                               TransitionType animation_type,
                               String tag,
                               Fragment lastFragment
    ) {
        // The new fragment is added and lastFragment hidden in one transaction, so going back
        // reverses both. animation_type must be non-null here, since its methods are called
        // directly.
        if (isAddToBack) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            animation_type.getInAnimRes(),
                            animation_type.getOutAnimRes(),
                            animation_type.getInAnimRes(),
                            animation_type.getOutAnimRes()
                    )
                    .add(layout, fragment, tag).addToBackStack(tag)
                    .hide(lastFragment)
                    .commit();
        } else {
            // Same transaction without a back-stack entry, so going back does not show
            // lastFragment again.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            animation_type.getInAnimRes(),
                            animation_type.getOutAnimRes(),
                            animation_type.getInAnimRes(),
                            animation_type.getOutAnimRes()
                    )
                    .add(layout, fragment, tag)
                    .hide(lastFragment).commit();
        }
    }

    protected void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * All added fragments are removed in one transaction, and null or not-added entries are
     * skipped; the transaction is committed even if no entry qualifies.
     */
    protected void removeFragment(Fragment... fragments) {
        if (fragments != null && fragments.length > 0) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
    }

    protected void removeFragmentAllowingStateLoss(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            // commitAllowingStateLoss lets the removal run after the host has saved its state,
            // where commit would throw IllegalStateException; the change can be lost on restore.
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Varargs form of the state-loss removal, with the same skipping rules as removeFragment.
     */
    protected void removeFragmentAllowingStateLoss(Fragment... fragments) {
        if (fragments != null && fragments.length > 0) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }
}
