/*
 * Shows family activities for the baby's kindergarten class in a pull-to-update list, tied to the
 * "v1_nursery_activities" table name. It parses JSON rows into FamilyActivities and adds network
 * parameters from the current baby. The result of request code 216 updates the joined state,
 * follow count and comment count of the row at selectedPosition. updateJoinedStatus passes a list
 * of strings to the adapter to refresh activity status.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.FamilyActivitiesAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家园活动
 */
public class FamilyActivitiesFragment extends CYPullToUpdateListFragment<FamilyActivities> {
	private static final String TAG = "<FamilyActivitiesFragment>";

	/**
	 * selectedView and selectedPosition identify the row that a returned detail result applies to.
	 */
	View selectedView;
	int selectedPosition;

	@Override
	protected void initView() {
		super.initView();
		// The background is set only while attached and once the list exists.
		if (isAdded() && mListView != null) {
			mListView.setBackgroundResource(R.color.color_bkg_list_gray);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		//pulltoupdatelistview设置滚动监听器
		mListView.setScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
		//设置item条目视图被点击监听器
		mListView.setOnItemClickListener(new FamilyActivityClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回成功且有数据时
		if (resultCode == -1 && requestCode == 216 && data != null) {
			// "Y" raises the follow count by one. Any other non-empty value lowers it, but not
			// below zero: 0 stays 0 and 3 becomes 2.
			String joined = data.getStringExtra("joined");
			int commentCount = data.getIntExtra("commentCount", 0);
			if (LogUtils.DEBUG)
				LogUtils.d(TAG, "joined=====>" + joined);
			//家园活动回调数据显示关注否
			if (!StringUtils.isEmpty(joined) && mAdapter != null) {
				FamilyActivities bean = mAdapter.getDataAtPosition(selectedPosition);
				if (bean != null) {
					//设置不同的状态
					bean.setJoined(joined);
					if ("Y".equals(joined))
						bean.setFollow_count(bean.getFollow_count() + 1);
					else {
						int diff = bean.getFollow_count() - 1;
						if (diff >= 0)
							bean.setFollow_count(diff);
						else
							bean.setFollow_count(0);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
			//评论人数
			if (commentCount > 0 && selectedView != null && mAdapter != null) {
				FamilyActivities bean = mAdapter.getDataAtPosition(selectedPosition);
				if (bean != null) {
					commentCount += bean.getComment_count();
					bean.setComment_count(commentCount);
				}
				((FamilyActivitiesAdapter) mAdapter).invalidateCommentCount(selectedView, commentCount);
			}
		}
	}

	@Override
	public ListPageType getFragmentType() {
		return ListPageType.TYPE_FAMILY_ACTIVITIES;
	}

	@Override
	public AutoLoadingListAdapter<FamilyActivities> newAdapter(List<FamilyActivities> list) {
		//拿到手机屏幕尺寸大小
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(activity);
		// The adapter gets the screen width in pixels minus 40 dp converted to pixels.
		return new FamilyActivitiesAdapter(list, displayMetrics.widthPixels - DisplayUtils.dip2px(activity, 40F));
	}

	@Override
	public String getTableName() {
		return "v1_nursery_activities";
	}

	@Override
	public List<FamilyActivities> parseData(String json) {
		return JsonUtil.parseDataList(json, FamilyActivities.class);
	}

	@Override
	public void putExtraNetParams(int requestType, Map<String, String> params) {
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (babyInfo != null) {
			// The kindergarten id is sent as "userid". Without baby info, no parameters are added.
			params.put("userid", babyInfo.getKindergarten_id());
			params.put("classid", babyInfo.getClass_id());
			params.put("babyid", babyInfo.getBaby_id());
		}
	}

	@Override
	public void initPromptView() {
		initPromptView(getView());
	}

	public void updateJoinedStatus(ArrayList<String> broadType) {
		// The cast depends on newAdapter, which creates a FamilyActivitiesAdapter.
		if (broadType != null && mAdapter != null) {
			((FamilyActivitiesAdapter) mAdapter).refreshActivitiesStatus(broadType);
		}
	}
}
