package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.NurseryBaseAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;
import cc.kind.child.babynews.JsonUtil;

/**
 * 园所动态 - 新闻
 */
public class NurseryNewsFragment extends CYPullToUpdateListFragment<NurseryBean> {

    NurseryBean selectedBean;
    View itemView;

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new NurseryNewsItemClickListener(this));
    }

    @Override
    public ListPageType getFragmentType() {
        return ListPageType.TYPE_NURSERY_NEWS;
    }

    @Override
    public AutoLoadingListAdapter<NurseryBean> newAdapter(List<NurseryBean> dataList) {
        return new NurseryBaseAdapter(activity, activity.obtainStyledAttributes(R.styleable.homeAttrs), 0, dataList);
    }

    @Override
    public String getTableName() {
        return "nursery_news";
    }

    @Override
    public List<NurseryBean> parseData(String data) {
        return JsonUtil.parseDataList(data, NurseryBean.class);
    }

    @Override
    public void putExtraNetParams(int limit, Map<String, String> paramsMap) {
        putNurseryParams(paramsMap);
    }

    /** The baby and its kindergarten, as the school's pages ask for them. */
    static void putNurseryParams(Map<String, String> paramsMap) {
        BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (baby != null) {
            paramsMap.put("babyid", baby.getBaby_id());
            paramsMap.put("userid", baby.getKindergarten_id());
        }
    }

    @Override
    public void initPromptView() {
        initPromptView(getView());
    }

    /** Back from the page (229): the row shows the comment count the page ended with. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 229 && resultCode == Activity.RESULT_OK && data != null && itemView != null
                && mAdapter instanceof NurseryBaseAdapter) {
            ((NurseryBaseAdapter) mAdapter).invalidateCommentCount(itemView,
                    data.getIntExtra("INTENT_EXTRA_KEY_DATA", 0));
        }
    }
}
