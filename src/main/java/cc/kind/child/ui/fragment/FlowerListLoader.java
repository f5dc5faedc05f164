/*
 * Fetches one page of flowers for FlowerListFragment, keyed by fragment.keyword, and appends it to
 * the fragment's adapter. loadFlowers runs in the background and uses no cache. showFlowers
 * updates the adapter state, shows a toast on error, toggles the footer dividers and ends the
 * fragment's loading state. A null result means an error, and an empty list means there is no more
 * data.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.Flower;
import cc.kind.child.bean.RequestType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步获取花朵列表
 */
class FlowerListLoader implements AsyncTaskCallback {
    /**
     * 异常提示文本
     */
    private String errorMessage;

    FlowerListLoader(FlowerListFragment fragment) {
        this.fragment = fragment;
    }

    final FlowerListFragment fragment;

    @Override
    public void onPreExecute(RequestType type) {

    }

    @Override
    public Object doInBackground(RequestType type, Object... params) {
        // params are unused, but the cast still needs a Void[] at runtime.
        return loadFlowers(type, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType type, Object result) {
        showFlowers(type, (List<Flower>) result);
    }

    public List<Flower> loadFlowers(RequestType type, Void... params) {
        List<Flower> result = null;
        // Without baby info no request is made; the login message is stored and the null result
        // makes showFlowers show it.
        if (fragment.babyInfo == null) {
            errorMessage = ComponentHolder.getComponent().getContext()
                    .getString(R.string.c_login_msg_1);
            return result;
        }
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("dt_id", fragment.keyword);
        // A positive request time is sent as rt together with rtype "old"; a null type or a time
        // of zero sends only dt_id.
        if (type != null && type.getRequestTime() > 0) {
            mapParams.put("rt", Long.toString(type.getRequestTime()));
            mapParams.put("rtype", "old");
        }
        String[] response = NetUtils.postRequest(
                ComponentHolder.getComponent().getContext(),
                R.string.url_getFlowers, mapParams);
        if ("IM_000".equals(response[0])) {
            // 解析读取到的Json数据
            result = JsonUtil.parseDataList(response[1], Flower.class);
        } else if ("IM_001".equals(response[0])) {
            result = new ArrayList<Flower>();
        } else {
            errorMessage = response[1];
        }
        return result;
    }

    public void showFlowers(RequestType type, List<Flower> result) {
        // When the fragment is no longer attached, only the adapter's loading flag is cleared:
        // there is no toast, no view change, and cancelLoading is not called.
        if (!fragment.isAdded()) {
            if (fragment.adapter != null) {
                fragment.adapter.setLoading(false);
            }
            return;
        }
        // A null result shows the adapter's net error state and a toast, falling back to c_msg_30
        // when the server gave no text.
        if (result == null) {
            if (fragment.adapter != null) {
                fragment.adapter.setNetError(true);
            }
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = fragment.activity
                        .getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        } else if (result.size() == 0) {
            if (fragment.adapter != null) {
                fragment.adapter.setLoading(false);
            }
        } else {
            if (fragment.adapter != null) {
                fragment.adapter.addAllData(result);
                if (result.size() >= 20) {
                    fragment.adapter.setLoading(false);
                } else {
                    fragment.adapter.setLoading(false);
                }
            }
        }
        // The footer dividers follow whether the adapter holds any rows after this update.
        if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
            fragment.listView.setFooterDividersEnabled(true);
        } else {
            fragment.listView.setFooterDividersEnabled(false);
        }
        fragment.cancelLoading();
    }
}
