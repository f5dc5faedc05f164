/*
 * Supplies the shared pull-to-update list base class with an adapter, a JSON parser and request
 * parameters for a list of FamilyActivities rows; the parameters are the current baby's
 * kindergarten, class, grade and baby ids. Row taps go to JoinedActivityClickListener. When a
 * screen started with request code 216 returns OK with a "joined" extra, the row at `position`
 * changes. A "Y" value keeps the row and raises its follow count. Any other non-empty value
 * removes the row and records its id in removedIds, which callers read through getRemovedIds.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.FamilyActivitiesJoinedAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;
import cc.kind.child.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 亲子活动已报名
 * 
 */
public class FamilyActivitiesJoinedFragment extends CYPullToUpdateListFragment<FamilyActivities>{
    /**
     * 当前要删除的位置
     */
    int position;
    
    /**
     * 已删除的主键
     */
    private ArrayList<String> removedIds;
    
    /**
     * Returns null until at least one row has been removed in onActivityResult. Ids then
     * accumulate across results without any duplicate check.
     */
    public ArrayList<String> getRemovedIds() {
        return removedIds;
    }
    
    @Override
    protected void initView() {
        super.initView();
        if(isAdded()) {
            // getResources needs an attached host, so the divider drawable is only set while
            // attached. The 1-pixel divider height below is applied either way.
            mListView.setDivider(getResources().getDrawable(R.color.color_list_item));
        }
        
        mListView.setDividerHeight(1);
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        mListView.addOnScrollListener(
                ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
        // The listener receives this fragment, which lets it reach package-visible state such as
        // position.
        mListView.setOnItemClickListener(new JoinedActivityClickListener(this));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only an OK result for request 216 that carries an Intent is handled. Every other result
        // has already been passed to the base class and is otherwise ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == 216 
                && data != null) {
            String joined = data.getStringExtra("joined");
            // position is read as the index of the row this result belongs to, so it must already
            // point at that row. An empty extra or a missing adapter leaves the list untouched.
            if(!StringUtils.isEmpty(joined) && mAdapter != null) {
                FamilyActivities item = mAdapter.getDataAtPosition(position);
                if(item != null) {
                    item.setJoined(joined);
                    if("Y".equals(joined)) {
                        // A "Y" result keeps the row and adds one to its count, e.g. 4 becomes 5.
                        item.setFollow_count(item.getFollow_count() + 1);
                    } else {
                        // 记录被删除的数据
                        if(removedIds == null) {
                            removedIds = new ArrayList<String>();
                        }
                        
                        // The row is still present at this index, so this reads the same item
                        // again. Its id is captured before the removal below drops it from the
                        // adapter.
                        FamilyActivities removeItem = mAdapter.getDataAtPosition(position);
                        if(removeItem != null) {
                            removedIds.add(removeItem.getId());
                        }
                        
                        mAdapter.removeDataAtPosition(position);
                    }
                    
                    // Runs for both branches, so a count change and a removal both redraw the
                    // list.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    @Override
    public ListPageType getFragmentType() {
        return ListPageType.TYPE_FAMILY_ACTIVITIES_JOINED;
    }
    
    @Override
    public AutoLoadingListAdapter<FamilyActivities> newAdapter(List<FamilyActivities> dataList) {
        return new FamilyActivitiesJoinedAdapter(dataList);
    }
    
    @Override
    public String getTableName() {
        // No table name is given for this list type.
        return null;
    }
    
    @Override
    public List<FamilyActivities> parseData(String json) {
        return JsonUtil.parseDataList(json, FamilyActivities.class);
    }
    
    @Override
    public void putExtraNetParams(int limit, Map<String, String> paramsMap) {
        // With no baby info the map is left as the base class passed it. Otherwise four ids are
        // added under fixed keys.
        BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (baby != null) {
            paramsMap.put("userid", baby.getKindergarten_id());
            paramsMap.put("classid", baby.getClass_id());
            paramsMap.put("grade", baby.getGrade_id());
            paramsMap.put("babyid", baby.getBaby_id());
        }
    }
    
    @Override
    public void initPromptView(){
        // Hands the fragment's root view to the base class's one-argument overload.
        initPromptView(getView());
    }
}
