/*
 * Shows one day's courses, with back and next arrows that move the day by 24 hours and reload it.
 * fillData starts a CallbackTask with the baby id and the time in seconds, and BabyCoursesLoadTask
 * passes the outcome to showData. showData either fills a BabyCurriculum3Adapter or shows a
 * prompt, and it writes the date title from the day it is given. The starting time comes from the
 * constructor or from setTimestamp, which also reloads at once.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.BabyCurriculum3Adapter;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import java.util.Map;

public class BabyCurriculumFragment2 extends BaseHomeFragment implements View.OnClickListener {
	private static final String TAG = "<BabyCurriculum2Fragment>";
	
	/**
	 * Time of the shown day in milliseconds; each arrow moves it by 86,400,000 ms (24*60*60*1000).
	 */
	long timestamp;

	CallbackTask<String, Void, Map<String, Object>> loadTask;
	
	private LinearLayout titleLayout;
	private ImageView backButton;
	private ImageView nextButton;
	private TextView dateView;
	private ListView listView;
	private View lineView;

	/**
	 * Net number of days moved from the starting day; initView sets it back to 0.
	 */
	private int dayOffset;
	private String emptyPromptText;
	private BabyCurriculum3Adapter adapter;
	
	public BabyCurriculumFragment2() {
		super();
	}
	
	public BabyCurriculumFragment2(long timestamp) {
		super();
		this.timestamp = timestamp;
	}
	
	@Override
	protected void initView() {
		initPromptView(getView());
		backButton = (ImageView) getView().findViewById(R.id.curriculum2_back_day);
		nextButton = (ImageView) getView().findViewById(R.id.curriculum2_next_day);
		dateView = (TextView) getView().findViewById(R.id.curriculum2_date);
		listView = (ListView) getView().findViewById(R.id.lv_curriculun2);
		// An adapter kept from before the view was recreated is attached to the new list.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		titleLayout = (LinearLayout) getView().findViewById(R.id.ll_curriculum2_title);
		lineView = getView().findViewById(R.id.line_curriculun2);
		dateView.setText(DateTimeUtil.formatToDate2(timestamp) + DateTimeUtil.getWeek2(timestamp));
		emptyPromptText = ComponentHolder.getComponent().getContext().getResources().getString(R.string.c_prompt_null_19);
		dayOffset = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Tells the host listener, if one is set, with value 2 each time the view is created.
		if (fragmentCallbackListener != null) {
			fragmentCallbackListener.onFragmentCallBack(2);
		}

		return inflater.inflate(R.layout.fragment_baby_curriculum2, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.curriculum2_back_day:
			dayOffset = dayOffset - 1;
			// Example: going back from 1,000,000,000 ms gives 913,600,000 ms.
			timestamp = timestamp - (24 * 60 * 60 * 1000);
			fillData();
			break;
			
		case R.id.curriculum2_next_day:
			dayOffset = dayOffset + 1;
			timestamp = timestamp + (24 * 60 * 60 * 1000);
			fillData();
			break;
		}
		
		// The title changes right away, before showData writes it again from currentDay.
		dateView.setText(DateTimeUtil.formatToDate2(timestamp) + DateTimeUtil.getWeek2(timestamp));
	}
	
	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void needRefreshUI() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setTimestamp(Long timestamp2) {
		timestamp = timestamp2;
		fillData();
	}

	@Override
	protected void fillData() {
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		
		if (babyInfo == null) {
			tv_prompt.setText(R.string.c_login_msg_1);
			tv_prompt.setVisibility(View.VISIBLE);
		} else {
			// 取消上一次任务
			if (loadTask != null) {
				loadTask.release();
				loadTask = null;
			}
			
			loadTask = new CallbackTask<String, Void, Map<String, Object>>();
			loadTask.setCallback(new BabyCoursesLoadTask(this));
			// Parameters in order: the baby id, then the time in whole seconds.
			loadTask.start2(new String[]{babyInfo.getBaby_id(), String.valueOf(timestamp /1000)});
		}
	}

	/**
	 * A null map means no result: the list is cleared if it held data and the empty prompt is
	 * shown. An empty map clears the adapter and shows the no-data prompt. Otherwise the adapter
	 * is created on first use or refilled. In all three cases the title becomes visible and its
	 * date comes from currentDay, not from timestamp; the divider line shows only when there is
	 * data.
	 */
	protected synchronized void showData(Map<String, Object> dayCourses, String content, long currentDay) {
			if (dayCourses == null) {
				if (StringUtils.isEmpty(content)) {
					ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
				}

				// Old data is cleared so the previous day's courses do not stay under the new
				// date.
				if (adapter != null && !adapter.checkDataNull()) {
					showPrompt(View.VISIBLE, emptyPromptText);
					adapter.clearAndNotifyDataSetChanged();
					adapter.notifyDataSetChanged();
				} else {
					showPrompt(View.VISIBLE, emptyPromptText);
				}
				
				lineView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				dateView.setText(DateTimeUtil.formatToDate2(currentDay) + DateTimeUtil.getWeek2(currentDay));
			} else if (dayCourses.size() == 0) {
				if (adapter != null) {
					adapter.resetDayData(null);
				}

				lineView.setVisibility(View.GONE);
				showPrompt(View.VISIBLE, ComponentHolder.getComponent().getContext().getString(R.string.c_prompt_null_10));
				titleLayout.setVisibility(View.VISIBLE);
				dateView.setText(DateTimeUtil.formatToDate2(currentDay) + DateTimeUtil.getWeek2(currentDay));
			} else {
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, dayCourses.toString());
				}
				
				showPrompt(View.GONE, null);

				if (adapter == null) {
					adapter = new BabyCurriculum3Adapter(dayCourses, activity);
					listView.setAdapter(adapter);
				} else {
					adapter.resetDayData(dayCourses);
					adapter.notifyDataSetChanged();
				}
				
				lineView.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				dateView.setText(DateTimeUtil.formatToDate2(currentDay) + DateTimeUtil.getWeek2(currentDay));
			}
	}

	/**
	 * Only the prompt text and its visibility change here; the list stays as it is.
	 */
	private void showPrompt(int viewVisibility, String prompt) {
		if (viewVisibility == View.VISIBLE) {
			tv_prompt.setText(prompt);
		} else {
			tv_prompt.setText(null);
		}
		
		tv_prompt.setVisibility(viewVisibility);
	}
}
