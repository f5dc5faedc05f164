/*
 * Shows a baby's curriculum as one tab per weekday above a list. fillData gets the baby from the
 * account service and starts a CallbackTask with the baby id and a BabyCurriculumLoadTask
 * callback; the result reaches showCurriculum through deliverCurriculum. showCurriculum picks a
 * prompt state or a content state through updateWeekPanel, then fills the adapter, builds the tabs
 * and selects today's tab or the first one. Tab clicks go through onClick to selectWeek. The
 * fragment holds the current task and adapter and releases both in onDestroyView.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.BabyCurriculumAdapterNew;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.DayCurriculum;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.List;

public class BabyCurriculumFragmentNew extends BaseHomeFragment implements View.OnClickListener {

	private static final String TAG = "<BabyCurriculumFragment>";
	
	private LinearLayout weekContainer;
	ListView curriculumListView;
	
	private BabyCurriculumAdapterNew adapter;
	
	private TextView dateView;
	private TextView contentView;
	private View lineView;
	/**
	 * Only one load is kept: fillData releases and replaces any earlier task before starting a new
	 * one.
	 */
	CallbackTask<String, Void, List<DayCurriculum>> curriculumTask;
	/**
	 * Text of the highlighted tab, kept so the next selectWeek can restore its normal colour and
	 * background.
	 */
	private TextView selectedWeekView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_curriculum, null);
	}
	
	@Override
	public void needRefreshUI() {
		initPromptView(getView());
		// Clears the current list before reloading, so a failed reload shows the prompt instead of
		// a toast over old content.
		if (adapter != null) {
			adapter.resetData(null);
		}
		this.fillData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_first:
			if (isAdded()) {
				// Both tags are set in buildWeekTabs: the first is the tab's position in
				// weekContainer, the second its weekday index from 0 to 6.
				Object tag = v.getTag(R.id.tag_first);
				Object tag2 = v.getTag(R.id.tag_second);
				if (tag != null && tag2 != null) {
					int childNo = (Integer)tag;
					int day = (Integer)tag2;
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "week=====>" + day);
					}
					this.selectWeek(childNo, day);
				}
				
			}
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void initView() {
		initPromptView(getView());
		weekContainer = (LinearLayout) getView().findViewById(R.id.baby_curriculum_ll_week);
		curriculumListView = (ListView)getView().findViewById(R.id.baby_curriculum_lv);
		// The header holds the date and content text and is added here, before showCurriculum
		// gives the list its adapter.
		View headerView = View.inflate(activity.getApplicationContext(), R.layout.fragment_baby_curriculum_header, null);
		dateView = (TextView) headerView.findViewById(R.id.baby_curriculum_tv_date);
		contentView = (TextView) headerView.findViewById(R.id.baby_curriculum_tv_content);
		curriculumListView.addHeaderView(headerView);
		lineView = getView().findViewById(R.id.baby_curriculum_view_line);
	}

	@Override
	public void setListener(){
		curriculumListView.setOnItemClickListener(new BabyCurriculumItemClickListener(this));
	}
	
	@Override
	public void fillData(){
		BabyInfo bean = ComponentHolder.getComponent().getAccountService().getBabyInfo();

		// With no baby there is nothing to load, so only the login prompt is shown and no task
		// starts.
		if(bean == null){
			tv_prompt.setText(R.string.c_login_msg_1);
			tv_prompt.setVisibility(View.VISIBLE);
		}else{
			if (curriculumTask != null) {
				curriculumTask.release();
				curriculumTask = null;
			}
			curriculumTask = new CallbackTask<String, Void, List<DayCurriculum>>();
			curriculumTask.setCallback(new BabyCurriculumLoadTask(this));
			// The baby id is the task's only parameter.
			curriculumTask.start2(new String[]{bean.getBaby_id()});
		}
	}

	// Lets the load callback hand its result to the private showCurriculum
	static void deliverCurriculum(BabyCurriculumFragmentNew fragment, List<DayCurriculum> data,
			String todayTimestamp, String prompt) {
		fragment.showCurriculum(data, todayTimestamp, prompt);
	}
	
	/**
	 * A null list means the load failed, an empty list means there is no curriculum, and anything
	 * else is shown.
	 */
	synchronized void showCurriculum(List<DayCurriculum> data, 
			String todayTimestamp, String prompt){
		// The result can arrive after the fragment is detached, when its views and activity can no
		// longer be used.
		if (!this.isAdded()) {
			return;
		}
		if(data == null){
			if (StringUtils.isEmpty(prompt)) {
				prompt = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
			}
			
			// If the adapter still has data, the old content stays on screen and the message is
			// shown as a toast; otherwise the prompt replaces the panel.
			if (adapter != null && !adapter.checkDataNull()) {
				updateWeekPanel(View.GONE, null, null);
				ToastUtils.showShortToast(prompt);
			} else {
				updateWeekPanel(View.VISIBLE, prompt, null);
			}
		}else if(data.size() == 0){
			if (adapter != null) {
				adapter.resetData(null);
			}
			updateWeekPanel(View.VISIBLE, 
					ComponentHolder.getComponent().getContext().getString(R.string.c_prompt_null_10), null);
		}else{
			if(LogUtils.DEBUG){
				LogUtils.d(TAG,data.toString());
			}
			
			// todayTimestamp becomes the header content text.
			updateWeekPanel(View.GONE, null, todayTimestamp);
			if (adapter == null) {
				adapter = new BabyCurriculumAdapterNew(data);
				curriculumListView.setAdapter(adapter);
			} else {
				adapter.resetWeekData(data);
			}
			
			int todayWeek = DateTimeUtil.getWeek(System.currentTimeMillis());
			// todayWeek is compared with getWeekday() - 1 in buildWeekTabs.
			int selectedChildNo = buildWeekTabs(todayWeek, data);
			if (selectedChildNo != -1) {
				selectWeek(selectedChildNo, todayWeek);
			} else {
				// Fallback when no tab matches today: if the first entry has weekday 3, day is 2
				// and tab 0 is selected. If that weekday is outside 1..7, nothing is selected.
				int day = data.get(0).getWeekday() - 1;
				if (day >= 0 && day < 7) {
					selectWeek(0, day);
				}
			}

		}
		
	}
	
	/**
	 * actionFlag is a View visibility constant and is applied to tv_prompt. VISIBLE clears and
	 * hides the week panel and shows the prompt; any other value shows the panel and clears the
	 * prompt.
	 */
	private void updateWeekPanel(int actionFlag, String prompt, String contentStr) {
		if (actionFlag == View.VISIBLE) {
			// 清空
			weekContainer.removeAllViews();
			weekContainer.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			tv_prompt.setText(prompt);
		} else {
			// 切换显示
			weekContainer.setVisibility(View.VISIBLE);
			dateView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(contentStr)) {
				contentView.setText(contentStr);
				contentView.setVisibility(View.VISIBLE);
			} else {
				contentView.setText(null);
				contentView.setVisibility(View.GONE);
			}
			lineView.setVisibility(View.VISIBLE);
			tv_prompt.setText(null);
		}
		tv_prompt.setVisibility(actionFlag);
	}
	
	/**
	 * Entries whose weekday is outside 1..7 get no tab, so tab positions can differ from list
	 * positions. With weekdays [1, 9, 3], tab 0 is week 0 and tab 1 is week 2, and a todayWeek of
	 * 2 returns 1. Returns -1 when no tab matches today. If weekdays repeat, the last match wins.
	 */
	private int buildWeekTabs(int todayWeek, List<DayCurriculum> data) {
		weekContainer.removeAllViews();
		final String[] weeksName = new String[] {
			activity.getString(R.string.c_general_ui_19), 
			activity.getString(R.string.c_general_ui_20),
			activity.getString(R.string.c_general_ui_21), 
			activity.getString(R.string.c_general_ui_22),
			activity.getString(R.string.c_general_ui_23), 
			activity.getString(R.string.c_general_ui_24),
			activity.getString(R.string.c_general_ui_25)
		};
		int todayChildNo = -1;
		// All tabs share one params object with zero width and weight 1, so they split the row
		// equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		params.gravity = Gravity.CENTER;
		int childNo = 0;
		for(DayCurriculum bean : data){
			int week = bean.getWeekday() - 1;
			if (week >= 0 && week < 7) {
				if (week == todayWeek) {
					todayChildNo = childNo;
				}
				LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.fragment_baby_curriculum_week, null);
				layout.setLayoutParams(params);
				layout.setGravity(Gravity.CENTER);
				TextView childAt = (TextView) layout.getChildAt(0);
				layout.setTag(R.id.tag_first, childNo);
				layout.setTag(R.id.tag_second, week);
				childAt.setText(weeksName[week]);
				layout.setOnClickListener(this);
				weekContainer.addView(layout);
				
				childNo++;
			}
		}
		return todayChildNo;
	}

	private void selectWeek(int childNo, int day) {
		if(LogUtils.DEBUG){
			LogUtils.d(TAG, "childIndex===" + childNo + "===weekIndex===" + day);
		}
		if (selectedWeekView != null) {
			selectedWeekView.setTextColor(activity.getResources().getColor(R.color.color_baby_curriculum_week));
			selectedWeekView.setBackgroundResource(R.drawable.selector_baby_curriculum_week);
		}
		// A position outside the current tabs only skips the highlight; the date and list are
		// still updated below.
		if (childNo >= 0 && childNo < weekContainer.getChildCount()) {
			ViewGroup child = (ViewGroup) weekContainer.getChildAt(childNo);
			TextView weekView = (TextView) child.getChildAt(0);
			weekView.setTextColor(activity.getResources().getColor(R.color.white));
			weekView.setBackgroundResource(R.drawable.shape_bkg_green2_round);
			selectedWeekView = weekView;
		}
		if (adapter != null) {
			// The adapter maps the weekday index to its own entry index, which gives both the
			// header date and the item to refresh.
			int index = adapter.getRealIndex(day);
			dateView.setText(adapter.getTimestamp(index));
			adapter.notifyDataSetChanged(index);
		}
	}
	
	@Override
	public void onDestroyView() {
		if (adapter != null) {
			adapter.onDestroy();
			// Clearing the adapter makes the next showCurriculum build a new one for the recreated
			// list view.
			adapter = null;
		}
		if(this.curriculumTask != null){
			curriculumTask.release();
			curriculumTask = null;
		}
		super.onDestroyView();
	}
}
