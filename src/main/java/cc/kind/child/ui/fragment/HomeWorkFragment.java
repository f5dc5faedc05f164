/*
 * Supplies the shared pull-to-update list base class with everything needed for a list of
 * ParentTaskBean items. That means a HomeworkAdapter, a JSON list parser, the "parent_task" table
 * name and the current baby's kindergarten and baby ids as request parameters. The scroll-pause
 * listener is added to the list as well.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.HomeworkAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.ParentTaskBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;

import java.util.List;
import java.util.Map;

/**
 *  作业
 */
public class HomeWorkFragment extends CYPullToUpdateListFragment<ParentTaskBean>{
    
    @Override
    protected void initView() {
        super.initView();
        if(isAdded()) {
            // The background colour is set only while attached, because resources come from the
            // host activity.
            mListView.setBackgroundResource(R.color.color_homework_bkg);
        }
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        mListView.addOnScrollListener(
                ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
    }
    
    @Override
    public ListPageType getFragmentType() {
        return ListPageType.TYPE_HOME_WORK;
    }
    
    @Override
    public AutoLoadingListAdapter<ParentTaskBean> newAdapter(List<ParentTaskBean> dataList) {
        // The adapter is given the host activity as well as the parsed rows.
        return new HomeworkAdapter(activity, dataList);
    }
    
    @Override
    public String getTableName() {
        return "parent_task";
    }
    
    @Override
    public List<ParentTaskBean> parseData(String json) {
        return JsonUtil.parseDataList(json, ParentTaskBean.class);
    }
    
    @Override
    public void putExtraNetParams(int limit, Map<String, String> paramsMap) {
        // Without baby info, the params map is left as the base class passed it. Otherwise two ids
        // are added under fixed keys.
        BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (baby != null) {
            paramsMap.put("userid", baby.getKindergarten_id());
            paramsMap.put("babyid", baby.getBaby_id());
        }
    }
    
    @Override
    public void initPromptView() {
        initPromptView(getView());
    }
}
