/*
 * School news home page: initView builds the list, the slider header and an empty adapter, and
 * setListener wires the row click and the slide change listener. fillData starts a CallbackTask
 * whose NurseryFirstPageCallback fills the page. onSliderClick reads beans and currentIndex, which
 * this class never sets, so they depend on those helpers. selectedBean and placeholderView tie an
 * opened page to its result in onActivityResult.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

import cc.kind.child.R;
import cc.kind.child.adapter.NurseryBaseAdapter;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.bean.NurseryFirstPageBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.slider.SliderLayout;
import cc.kind.child.view.slider.types.BaseSliderView;

/**
 * 园所动态 - 首页：轮播新闻在列表头部，下面是新闻和通知（url_kinder_trends）
 */
public class NurseryFirstPageFragment extends BaseHomeFragment implements BaseSliderView.OnSliderClickListener {

    /**
     * Read again from the account service on every fillData call.
     */
    BabyInfo babyInfo;
    /**
     * Kept so that onDestroyView can release it.
     */
    CallbackTask<Void, Void, NurseryFirstPageBean> loadTask;
    NurseryBaseAdapter adapter;
    ListView listView;
    View headerView;
    SliderLayout slider;
    private View emptyView;
    List<NurseryBean> beans;
    int screenWidth;
    int sliderHeight;
    /**
     * Index of the slide on show; onSliderClick does nothing when it is at or past the end of
     * beans.
     */
    int currentIndex;
    NurseryBean selectedBean;
    /**
     * Row view whose comment count is updated when a page returns with 229; this class only reads
     * it.
     */
    View placeholderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        return inflater.inflate(R.layout.fragment_nursery_firstpage, null);
    }

    @Override
    protected void initView() {
        listView = (ListView) getView().findViewById(R.id.nursery_firstpage_lv);
        emptyView = getView().findViewById(R.id.nursery_firstpage_view_empty);
        headerView = View.inflate(activity, R.layout.fragment_nursery_firstpage_header, null);
        slider = (SliderLayout) headerView.findViewById(R.id.nursery_firstpage_slider);
        // Slides fill the width at 2:1.
        screenWidth = DisplayUtils.getDisplayMetrics(activity).widthPixels;
        // E.g. a 1080-pixel-wide screen gives 540-pixel slides; for an odd width, integer division
        // drops the half pixel.
        sliderHeight = screenWidth / 2;
        slider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, sliderHeight));
        initPromptView(getView());
        // The adapter starts with a null list and -1, where NurseryNewsFragment passes 0 and its
        // data list.
        adapter = new NurseryBaseAdapter(activity, activity.obtainStyledAttributes(R.styleable.homeAttrs), -1, null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new NurseryFirstPageItemClickListener(this));
        slider.addOnPageChangeListener(new CarouselPageChangeListener(this));
    }

    @Override
    protected void fillData() {
        babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        loadTask = new CallbackTask<Void, Void, NurseryFirstPageBean>();
        // The callback is set before start2, so the task has it when it runs.
        loadTask.setCallback(new NurseryFirstPageCallback(this));
        loadTask.start2();
    }

    void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A slide opens its news or notice page as the list rows do. */
    @Override
    public void onSliderClick(BaseSliderView sliderView) {
        // Returns on a click before data has arrived or with an index past the list, e.g.
        // currentIndex 3 with 3 beans.
        if (beans == null || currentIndex >= beans.size()) {
            return;
        }
        LoginInfo user = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        // With no logged-in user a login toast shows and nothing opens, since the page URL needs
        // the parent id.
        if (user == null) {
            ToastUtils.showShortToast(R.string.c_login_msg_1);
            return;
        }
        selectedBean = beans.get(currentIndex);
        // Type 2 is a notice and opens the message page with the c_school_ui_3 title; any other
        // type opens as news with c_school_ui_2.
        boolean notice = selectedBean.getType() == 2;
        Intent intent = new Intent(activity, BaseWebActivityNew.class);
        // url_newsWebview is filled in order with the server, "message" or "news", the bean id and
        // the parent id.
        intent.putExtra("url", String.format(getString(R.string.url_newsWebview), NetUtils.getServer(activity),
                notice ? "message" : "news", selectedBean.getId(), user.getParent_id()));
        intent.putExtra("title", getString(notice ? R.string.c_school_ui_3 : R.string.c_school_ui_2));
        // The bean itself goes along for sharing, so NurseryBean must be Serializable or
        // Parcelable, as putExtra requires.
        intent.putExtra("KEY_SHARE_CONTENT", selectedBean);
        startActivity(intent);
        // Only the entering page is animated; 0 means no exit animation.
        activity.overridePendingTransition(R.anim.push_left_in, 0);
    }

    @Override
    public void needRefreshUI() {
        // The prompt view is set up again before a new load starts.
        initPromptView(getView());
        fillData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from request 229 that carries data counts, and only while a row
        // view is remembered; the count is 0 when the extra is missing.
        if (requestCode == 229 && resultCode == Activity.RESULT_OK && data != null && placeholderView != null) {
            adapter.invalidateCommentCount(placeholderView, data.getIntExtra("INTENT_EXTRA_KEY_DATA", 0));
        }
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.release();
            // Nulled after release, so a later onDestroyView does not release the same task again.
            loadTask = null;
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroyView();
    }
}
