/*
 * Base for home-screen fragments that carries two flags for the host: whether data must be
 * refreshed, and whether the fragment was recreated from saved state. Callback events go on to
 * fragmentCallbackListener when one is set, and subclasses implement needRefreshUI.
 */
package cc.kind.child.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.callback.FragmentCallback;

/**
 * 描述：主页面Fragment基类（用于控制是否刷新数据）
 */
public abstract class BaseHomeFragment extends BaseFragment implements
        FragmentCallback {

    /**
     * 是否刷新数据
     */
    protected boolean needRefresh;

    public TextView tv_prompt;

    private boolean activityIsFinished;

    public void setActivityStatus(boolean finished) {
        activityIsFinished = finished;
    }

    public boolean ActivityIsFinished() {
        return activityIsFinished;
    }

    public void setRefreshStatus(boolean refresh) {
        needRefresh = refresh;
    }

    public boolean getRefreshStatus() {
        return needRefresh;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null bundle means the fragment is being recreated from saved state, and only that
        // sets the flag; nothing here resets it.
        if (savedInstanceState != null)
            this.setActivityStatus(true);
    }

    /**
     * 初始化提示View
     */
    protected void initPromptView(View baseView) {
        // Looked up once, in baseView when given and otherwise in the host activity; the layout
        // must contain common_view_tv_prompt or the visibility check below throws a
        // NullPointerException.
        if (tv_prompt == null) {
            if (baseView == null) {
                tv_prompt = (TextView) activity
                        .findViewById(R.id.common_view_tv_prompt);
            } else {
                tv_prompt = (TextView) baseView
                        .findViewById(R.id.common_view_tv_prompt);
            }

        }
        if (tv_prompt.getVisibility() == View.VISIBLE)
            tv_prompt.setVisibility(View.GONE);
    }

    @Override
    public void onFragmentCallBack(Object... params) {
        if (this.fragmentCallbackListener != null) {
            this.fragmentCallbackListener.onFragmentCallBack(params);
        }
    }

    @Override
    public void onFragmentInitialized(Object... params) {
        if (this.fragmentCallbackListener != null) {
            this.fragmentCallbackListener.onFragmentInitialized(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key to the caller's own handling.
        return false;
    }

    public abstract void needRefreshUI();

}
