/*
 * Loads the list of monitor nodes for MonitorListFragment as an AsyncTaskCallback, with no cache.
 * The background step sends the parameters taken from the RequestType, parses the nodes and gives
 * each node that has an id a local image path. showMonitorNodes then builds a new
 * MonitorAdapterNew sized from the screen width. On failure it reports the error as a toast or as
 * a prompt, depending on whether the list already has rows.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.MonitorAdapterNew;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 获取监控节点列表
 */
class MonitorListLoader implements AsyncTaskCallback {
    /**
     * 异常提示文本
     */
    private String errorMessage;

    final MonitorListFragment fragment;

    MonitorListLoader(MonitorListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute(RequestType type) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public Object doInBackground(RequestType type, Object... params) {
        // type must be non-null because loadMonitorNodes reads its parameter map; params are
        // unused.
        return loadMonitorNodes(type, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType type, Object result) {
        showMonitorNodes(type, (List<MonitorNodeInfo>) result);
    }

    public List<MonitorNodeInfo> loadMonitorNodes(RequestType type,
            Void... params) {
        List<MonitorNodeInfo> result = null;

        // 加载最新数据
        String[] response = NetUtils.postRequest(
                fragment.activity.getApplicationContext(),
                R.string.url_referCamera, type.getNetParamsMap());
        if ("IM_000".equals(response[0])) {
            // 解析数据
            result = JsonUtil.parseDataList(response[1], MonitorNodeInfo.class);
            if (result != null) {
                // 设置节点图片路径
                for (MonitorNodeInfo nodeInfo : result) {
                    // Nodes without a node id get no image path; the others get the file named by
                    // their id inside the "/Cache_img" cache directory.
                    if (!StringUtils.isEmpty(nodeInfo.getNode_id())) {
                        nodeInfo.setNodeImage(new File(SDcardUtils
                                .getCachePath(
                                        fragment.activity
                                                .getApplicationContext(),
                                        "/Cache_img"),
                                nodeInfo.getNode_id()).getAbsolutePath());
                    }
                }
            }
        } else {
            // IM_001 is treated as an error with the c_prompt_null_14 text, so an empty node list
            // shows that prompt rather than an empty list.
            if ("IM_001".equals(response[0])) {
                // 暂无数据
                errorMessage = ComponentHolder.getComponent().getContext()
                        .getString(R.string.c_prompt_null_14);
            } else {
                errorMessage = response[1];
            }
        }
        return result;
    }

    public void showMonitorNodes(RequestType type, List<MonitorNodeInfo> result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        // An empty list also falls through to the error branch.
        if (result != null && result.size() > 0) {
            // 更新监控列表界面
            fragment.tv_prompt.setVisibility(View.GONE);
            // The width passed to the adapter is the screen width minus 40dp, scaled by 0.618. For
            // example, a 1080px screen where 40dp is 120px gives 960 * 0.618 = 593.28, which the
            // int cast truncates to 593.
            float displayWidth = DisplayUtils.getDisplayMetrics(
                    fragment.activity).widthPixels
                    - DisplayUtils.dip2px(
                            fragment.activity.getApplicationContext(), 40.0F);
            fragment.adapter = new MonitorAdapterNew(result,
                    (int) (displayWidth * 0.618F));
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.setListener();
        } else {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = fragment.activity.getApplicationContext()
                        .getString(R.string.c_msg_30);
            }
            // When earlier rows are still shown, the error is only a toast so the list stays
            // visible; otherwise the prompt text is shown in place of the list.
            if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
                ToastUtils.showShortToast(errorMessage);
            } else {
                fragment.tv_prompt.setText(errorMessage);
                fragment.tv_prompt.setVisibility(View.VISIBLE);
            }
        }
    }
}
