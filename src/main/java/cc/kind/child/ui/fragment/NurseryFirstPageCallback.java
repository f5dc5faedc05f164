/*
 * Loads the nursery first page (carousel news plus a news-and-notifications list) for the current
 * baby and renders it into the fragment. In the background step, a cached copy stored under the
 * key nursery_first is rendered first through a runnable posted to the UI thread. The server is
 * then queried, and the cache is updated or cleared from its answer. On the UI thread,
 * showFirstPage releases the fragment's load task, then renders the result, shows an empty state
 * or reports an error, and finally hides the loading dialog.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.bean.NurseryFirstPageBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.slider.types.BaseSliderView;
import cc.kind.child.view.slider.types.TextSliderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 园所动态 - 首页 Callback
 *
 */
class NurseryFirstPageCallback implements AsyncTaskCallback {

    final NurseryFirstPageFragment fragment;

    /**
     * Only written on the failure paths of the background step (no baby selected, or an unknown
     * status code), then read in showFirstPage on the UI thread.
     */
    private String errorMessage;

    NurseryFirstPageCallback(NurseryFirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... args) {
        return fetchFirstPage(requestType, (Void[]) args);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object results) {
        showFirstPage(requestType, (NurseryFirstPageBean) results);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    public NurseryFirstPageBean fetchFirstPage(RequestType requestType, Void... params) {
        // The cached JSON lets content appear before the network answers. A cached bean whose
        // carousel and list are both null or empty is not shown.
        String first = ComponentHolder.getComponent().getDbManager().getCurrentBabyJson("nursery_first");
        if (!StringUtils.isEmpty(first)) {
            NurseryFirstPageBean data = JsonUtil.parseDataObject(first, NurseryFirstPageBean.class);
            if ((data != null && data.getCarousel_news() != null && data.getCarousel_news().size() > 0)
                    || (data != null && data.getNews_and_notifications() != null && data.getNews_and_notifications().size() > 0)) {
                // renderCarousel touches views, so it is posted to the UI thread instead of being
                // called from this background thread.
                fragment.activity.runOnUiThread(new ShowFirstPageRunnable(this, data));
            }
        }

        NurseryFirstPageBean bean = null;
        // Without a selected baby no request is made and bean stays null, so showFirstPage shows
        // the c_login_msg_1 text.
        if (fragment.babyInfo == null) {
            errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
        } else {
            Map<String, String> params1 = new HashMap<>();
            params1.put("babyid", fragment.babyInfo.getBaby_id());
            // The userid parameter is filled with the kindergarten id, not a user id.
            params1.put("userid", fragment.babyInfo.getKindergarten_id());
            String[] result = NetUtils.postRequest(fragment.activity, R.string.url_kinder_trends, params1);
            if ("IM_000".equals(result[0])) {    //有数据返回
                bean = JsonUtil.parseDataObject(result[1], NurseryFirstPageBean.class);
                // A response replaces the cache only if it has at least one carousel item or one
                // list item. An empty success leaves the earlier cache in place.
                if ((bean != null && bean.getCarousel_news() != null && bean.getCarousel_news().size() > 0)
                        || (bean != null && bean.getNews_and_notifications() != null && bean.getNews_and_notifications().size() > 0)) {
                    ComponentHolder.getComponent().getDbManager().saveCurrentBabyJson("nursery_first", result[1]);
                }
            } else if ("IM_001".equals(result[0])) {    //IM_001 无数据
                // IM_001 means no data. The cache is removed and an empty bean is returned, which
                // showFirstPage turns into the empty-state prompt rather than an error.
                ComponentHolder.getComponent().getDbManager().deleteCurrentBabyJson("nursery_first");
                bean = new NurseryFirstPageBean();
            } else {    //其他错误
                // Any other code keeps bean null and stores result[1] as the message to show.
                errorMessage = result[1];
            }
        }
        return bean;
    }

    public void showFirstPage(RequestType requestType, NurseryFirstPageBean bean) {
        // Released before the isAdded check, so the task reference is cleared even when the
        // fragment has been detached.
        if (fragment.loadTask != null) {
            fragment.loadTask.release();
            fragment.loadTask = null;
        }
        // A detached fragment has no views to update.
        if (!fragment.isAdded()) {
            return;
        }
        if (bean == null) {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            // If neither the list adapter nor the slider shows anything, the error replaces the
            // content in the prompt view. Otherwise the content already shown, possibly from the
            // cache, is kept and the error appears as a toast over the nursery_dynamic_fl
            // container.
            if ((fragment.adapter == null || fragment.adapter.getCount() == 0)
                    && (fragment.slider.getAdapter() == null || fragment.slider.getAdapter().getCount() == 0)) {
                ((NurseryFirstPageFragment) fragment).tv_prompt.setText(errorMessage);
                ((NurseryFirstPageFragment) fragment).tv_prompt.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showTextFromTop(fragment.activity, errorMessage, R.id.nursery_dynamic_fl);
            }
        } else {
            // Same non-empty test as for the cache: one carousel item or one list item is enough
            // to render.
            if ((bean.getCarousel_news() != null && bean.getCarousel_news().size() > 0)
                    || (bean.getNews_and_notifications() != null && bean.getNews_and_notifications().size() > 0)) {
                renderCarousel(bean);
            } else {
                // An empty answer shows the empty view, clears the list and shows the
                // c_general_ui_109 prompt.
                fragment.setEmptyViewVisible(true);
                if (fragment.adapter != null) {
                    fragment.adapter.resetData(null);
                }
                ((NurseryFirstPageFragment) fragment).tv_prompt.setText(R.string.c_general_ui_109);
                ((NurseryFirstPageFragment) fragment).tv_prompt.setVisibility(View.VISIBLE);
            }
        }
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
    }

    /**
     * Called both from the cached-data runnable and from showFirstPage. It is synchronized on this
     * callback, so two renders never run at the same time.
     */
    synchronized void renderCarousel(NurseryFirstPageBean data) {
        if (!fragment.isAdded()) {
            return;
        }
        ((NurseryFirstPageFragment) fragment).tv_prompt.setVisibility(View.GONE);
        boolean hasCarousel = data.getCarousel_news() != null && data.getCarousel_news().size() > 0;
        // The empty view is shown whenever there is no carousel, even if the list below has items.
        fragment.setEmptyViewVisible(!hasCarousel);
        fragment.beans = data.getCarousel_news();
        if (hasCarousel) {
            // Sliders are rebuilt from scratch on each render, so slides from the cached and the
            // fresh result do not pile up.
            fragment.slider.removeAllSliders();
            for (NurseryBean carousel : fragment.beans) {
                TextSliderView textSliderView = new TextSliderView(fragment.activity, fragment.screenWidth, fragment.sliderHeight);
                textSliderView
                        .setTitle(carousel.getTitle())
                        .setImageUrl(carousel.getThumb())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(fragment);
                fragment.slider.addSlider(textSliderView);
            }
            // On older platform versions a ListView only accepts a header before an adapter is
            // set, so the adapter is detached, the header added and the adapter reattached. The
            // count check keeps the header from being added twice.
            if (fragment.listView.getHeaderViewsCount() == 0) {
                fragment.listView.setAdapter(null);
                fragment.listView.addHeaderView(fragment.headerView);
                fragment.listView.setAdapter(fragment.adapter);
            }
        } else {
            // With no carousel, the header that holds the slider is taken out of the list.
            fragment.listView.removeHeaderView(fragment.headerView);
        }
        if (fragment.slider.getAdapter() != null) {
            fragment.slider.getAdapter().notifyDataSetChanged();
        }
        // Auto-cycling is restarted on every render, with or without carousel items.
        fragment.slider.startAutoCycle(4000, 4000, true);
        if (fragment.adapter != null) {
            // The list always receives the news-and-notifications data, which may be null.
            fragment.adapter.resetData(data.getNews_and_notifications());
        }
    }
}
