/*
 * Loads a list page by posting the same parameter map to two endpoints, joining their answers and
 * handing the joined text to parseData. fillData wires the adapter and refresh listener, then
 * starts a refresh only when a child is selected. refresh() and onShowLast() both funnel into
 * loadData with a mode (0 full load, 1 newer rows, 3 older rows); loadData checks the current
 * child and kindergarten id before starting a ListLoadTask. The task does the requests in the
 * background, then updates the prompt, adapter and paging state on the UI thread and clears
 * isStart, so later pulls load only newer rows.
 */
package cc.kind.child.ui.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.BabyNewsAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.CommonListBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.CommonListPage;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.OnShowLastListener;
import cc.kind.child.view.PullToUpdateListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据列表基础页面，数据由两个接口的返回结果拼接而成。
 */
public abstract class CYPullToUpdateListFragmentDouble<T extends CommonListBean> extends
        BaseHomeFragment implements CommonListPage<T>, PullToUpdateListView.OnRefreshListener,
        OnShowLastListener {
    private final static String TAG = "<BaseListFragment>";
    protected PullToUpdateListView listView;
    protected AutoLoadingListAdapter<T> adapter;// 在用适配器
    /**
     * Set in onCreateView from getFragmentType; supplies the empty prompt, toast container id,
     * page size, URL resource and callback type code, so it must be set before fillData or any
     * load runs.
     */
    private ListPageType fragmentConfig;// 配置类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentConfig = getFragmentType();
        return inflateView(inflater);
    }

    /**
     * 初始化布局
     */
    public View inflateView(LayoutInflater inflater) {
        // With a null parent the inflated view is not attached here, and the root's layout params
        // are not taken from a container.
        return inflater.inflate(R.layout.fragment_homework, null);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        initPromptView();
        // getView() is only non-null after onCreateView has returned, so this lookup depends on
        // initView running after it.
        listView = (PullToUpdateListView) getView().findViewById(R.id.homework_lv);
    }

    /**
     * 填充数据
     */
    @Override
    protected void fillData() {
        super.fillData();
        listView.setFooterDividersEnabled(false);
        // The adapter starts empty; registering this class as its OnShowLastListener is what makes
        // reaching the list end request older rows (mode 3).
        adapter = newAdapter(null);
        listView.setListAdapter(adapter);
        listView.setOnRefreshListener(this);
        adapter.setOnShowLast(this);
        // 进入页面时自动加载
        if (ComponentHolder.getComponent().getAccountService().getBabyInfo() != null) {
            listView.startRefreshing();
        } else {
            tv_prompt.setText(fragmentConfig.getNullPromptRes());
            tv_prompt.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        // Nulling the adapter lets a task that finishes after the view is gone skip it through its
        // null checks.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        super.onDestroyView();
    }


    @Override
    public void needRefreshUI() {
        listView.setFooterDividersEnabled(false);
        // Clears the previous child's rows and stops auto-loading before anything new is
        // requested; isStart set below makes the next refresh a mode 0 full load rather than a
        // newer-rows load.
        if (adapter != null) {
            adapter.setAutoLoading(false, false);
            adapter.resetData(null);
        }
        if (ComponentHolder.getComponent().getAccountService().getBabyInfo() != null) {
            initPromptView();
            isStart = true;
            listView.startRefreshing();
        } else {
            tv_prompt.setText(fragmentConfig.getNullPromptRes());
            if (tv_prompt.getVisibility() == View.GONE) {
                tv_prompt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShowLast(int lastCount) {
        // lastCount is ignored; mode 3 asks for rows older than the adapter's last input time.
        loadData(3);
    }

    @Override
    public void refresh() {
        // isStart is true only before the first finished result or after needRefreshUI, so the
        // first pull loads the whole page and later pulls only ask for newer rows.
        if (isStart) {
            loadData(0);
        } else {
            loadData(1);
        }
    }

    /**
     * 加载数据
     *
     * @param loadMode 0:普通加载，1:加载最新,3:加载旧数据
     */
    private void loadData(final int loadMode) {
        BabyInfo curChild = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (curChild == null) {
            if (fragmentConfig.getContainerId() == 0) {
                ToastUtils.showShortToast(activity, R.string.c_login_msg_1);
            } else {
                ToastUtils.showTextFromTop(activity,
                        R.string.c_login_msg_1, fragmentConfig.getContainerId());
            }
            // Modes 0 and 1 come from the pull header, which must be closed; mode 3 comes from the
            // list end, so the adapter is flagged instead.
            if (loadMode == 1
                    || loadMode == 0) {
                listView.onRefreshComplete();
            } else {
                if (adapter != null) {
                    adapter.setNetError(true);// 最后出现网络异常，手动加载
                }
            }
            return;
        } else {
            // A child without a kindergarten id ends the load the same way but shows no toast.
            if (StringUtils.isEmpty(curChild.getKindergarten_id())) {
                if (loadMode == 1
                        || loadMode == 0) {
                    listView.onRefreshComplete();
                } else {
                    if (adapter != null) {
                        adapter.setNetError(true);// 最后出现网络异常，手动加载
                    }
                }
                return;
            }
        }
        new ListLoadTask(loadMode).start();
    }

    private class ListLoadTask extends BaseTask<Void, Void, List<T>> {
        private int loadMode;
        private String promptText;

        public ListLoadTask(int loadMode) {
            super();
            this.loadMode = loadMode;
        }

        @Override
        protected List<T> doInBackground(Void... params) {
            // Runs off the UI thread, so all network work in requestData happens here.
            return fetchList(params);
        }

        protected List<T> fetchList(Void... v) {
            return requestData();
        }

        @Override
        protected void onPostExecute(List<T> newData) {
            showResult(newData);
        }

        protected void showResult(List<T> newData) {
            super.onPostExecute(newData);
            // Once the fragment is detached, only auto-loading is stopped; views, toasts and
            // isStart are left untouched.
            if (!CYPullToUpdateListFragmentDouble.this.isAdded()) {
                if (adapter != null) {
                    adapter.setAutoLoading(false);
                }
                return;
            }
            if (loadMode == 1
                    || loadMode == 0) {
                listView.onRefreshComplete();
            }
            // A null list shows the failure prompt: with no rows on screen it replaces the list,
            // otherwise existing rows stay and a toast appears, at the top of the configured
            // container when its id is non-zero.
            if (newData == null) {// 网络异常显示
                if (StringUtils.isEmpty(promptText)) {
                    promptText = ComponentHolder.getComponent().getContext()
                            .getString(R.string.c_prompt_null_19);
                }
                if (adapter == null || adapter.getCount() == 0) {
                    tv_prompt.setText(promptText);
                    tv_prompt.setVisibility(View.VISIBLE);
                } else {
                    tv_prompt.setVisibility(View.GONE);
                    if (fragmentConfig.getContainerId() == 0) {
                        ToastUtils.showShortToastOnUI(activity, promptText);
                    } else {
                        ToastUtils.showTextFromTopOnUI(activity,
                                promptText, fragmentConfig.getContainerId());
                    }
                }
                if (adapter != null)
                    adapter.setNetError(true);// 最后出现网络异常，手动加载
            } else {
                // An empty result clears the list only on a full load; for mode 3 it means no
                // older rows, so auto-loading stops, and for mode 1 only the loading state ends,
                // keeping current rows.
                if (newData.size() == 0) {//没有数据
                    if (loadMode == 0) {// 普通加载
                        if (adapter != null) {
                            adapter.setLoading(false, false);
                            adapter.resetData(null);
                        }
                        tv_prompt.setText(fragmentConfig.getNullPromptRes());
                        tv_prompt.setVisibility(View.VISIBLE);
                    } else if (loadMode == 3) {// 自动加载
                        if (adapter != null) {
                            adapter.setAutoLoading(false);
                        }
                    } else {// 其他加载方式
                        if (adapter != null) {
                            adapter.setLoading(false);
                        }
                    }
                    if (loadMode == 1
                            || loadMode == 0) {
                        notifyFragmentCallback();
                    }
                } else {// 有数据
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, "newDataCounts=====>"
                                + newData.size());
                    }
                    // 刷新，加载数据时，做一些初始化处理
                    if (tv_prompt.getVisibility() == View.VISIBLE) {
                        tv_prompt.setVisibility(View.GONE);
                    }
                    // Header loads re-enable the footer dividers that fillData and needRefreshUI
                    // turned off.
                    if (loadMode == 1
                            || loadMode == 0) {
                        notifyFragmentCallback();
                        listView.setFooterDividersEnabled(true);
                        if (loadMode == 1) {
                            newData.size();
                        } else if (adapter != null) {
                            adapter.getNewCount(newData);
                        }
                    }
                    if (adapter != null) {
                        // Every mode hands the list to resetData; whether rows are replaced or
                        // merged is up to the adapter, and only a full load also calls
                        // updateLocalFirstTime on a BabyNewsAdapter.
                        switch (loadMode) {
                            case 1:
                                adapter.resetData(newData);
                                break;
                            case 0:
                                adapter.resetData(newData);
                                if(adapter instanceof BabyNewsAdapter ){
                                    BabyNewsAdapter adapter2 = (BabyNewsAdapter) adapter;
                                    adapter2.updateLocalFirstTime();
                                }
                                break;
                            case 3:
                                adapter.resetData(newData);
                                break;
                            default:
                                adapter.resetData(newData);
                        }
                        if (loadMode != 1) {
                            // A full page suggests more rows: with page size 20, getting 20 rows
                            // turns auto-loading on and getting 12 turns it off. Mode 1 leaves
                            // this setting alone.
                            if (newData.size() >= fragmentConfig.getPageSize()) {// 是否有下一页
                                adapter.setAutoLoading(true);
                            } else {
                                adapter.setAutoLoading(false);
                            }
                        } else {// 加载最新
                            adapter.setLoading(false);
                        }
                        // Hides the footer when the last row is already visible, e.g. 5 rows with
                        // last visible index 4, since 4 >= 5 - 1.
                        if (listView.getLastVisibleIndex() >= adapter.getCount() - 1
                                && listView.getFooterView() != null) {
                            listView.getFooterView().setVisibility(View.GONE);
                        }
                    }
                }
            }
            isStart = false;
        }


        private List<T> requestData() {
            Map<String, String> params = new HashMap<String, String>();
            // Mode 3 sends the adapter's last input time with rtype old, mode 1 its first input
            // time with rtype new; mode 0, or a time of 0 or less, sends no rt or rtype.
            switch (loadMode) {
                case 0:
                    break;
                case 3:
                    if (adapter != null) {
                        long last_inputtime = adapter.getLastInputtime();
                        if (last_inputtime > 0) {
                            params.put("rtype", "old");
                            params.put("rt", Long.toString(last_inputtime));
                        }
                    }
                    break;
                case 1:
                    if (adapter != null) {
                        long first_inputtime = adapter.getFirstInputtime();
                        if (first_inputtime > 0) {
                            params.put("rtype", "new");
                            params.put("rt", Long.toString(first_inputtime));
                        }
                    }
                    break;
                default:
                    break;
            }
            // Subclass parameters are added here, so they go to both requests.
            putExtraNetParams(loadMode, params);
            StringBuilder result = new StringBuilder();
            String path = ComponentHolder.getComponent()
                    .getContext().getString(fragmentConfig.getUrlRes());
            String[] splitArr = null;
            if (!TextUtils.isEmpty(path)) {
                // The URL resource holds two paths separated by "###"; both are posted with the
                // same parameter map, first then second.
                splitArr = path.split("###");
            }
            if (splitArr.length > 0) {
                String[] rspArr = NetUtils.postRequest2(activity.getApplicationContext(),
                        splitArr[0], params);
                // Only bodies with code "IM_000" are kept, and "===" follows the first: both
                // succeed gives "A===B", only the first "A===", only the second "B", neither "".
                if ("IM_000".equals(rspArr[0])) {
                    result.append(rspArr[1]);
                    result.append("===");
                }
                rspArr = NetUtils.postRequest2(activity.getApplicationContext(),
                        splitArr[1], params);
                if ("IM_000".equals(rspArr[0])) {
                    result.append(rspArr[1]);
                }
            }
            return parseData(result.toString());
        }
    }

    private void notifyFragmentCallback() {
        if (fragmentCallbackListener != null) {
            // A type code of -1 means no callback is sent.
            if (fragmentConfig.getTypeCode() != -1) {
                fragmentCallbackListener.onFragmentCallBack(fragmentConfig
                        .getTypeCode());
            }
        }
    }

}
