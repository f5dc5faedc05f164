/*
 * Shows a baby's weekly schedule as a row of weekday tabs above a list, with a header that gives
 * the selected day's date and an optional note. fillData starts a CallbackTask with the baby id,
 * and BabyCurriculumLoader reports back through showResult. showResult either shows a prompt or
 * fills the adapter, rebuilds the tabs and selects today's tab if there is one, or else the first
 * listed day. Each tab stores its position and weekday in view tags for selectDay, which moves the
 * highlight and asks the adapter to show that day. Only one load task is kept; a new load or
 * destroying the view releases the old one.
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
import cc.kind.child.adapter.BabyCurriculumAdapter;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.DayCurriculum;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.List;

/**
 * 我的日程Fragment
 */
public class BabyCurriculumFragment extends BaseHomeFragment implements View.OnClickListener {
	private static final String TAG = "<BabyCurriculumFragment>";
	
	CallbackTask<String, Void, List<DayCurriculum>> loadTask;
	private LinearLayout weekContainer;
	private TextView dateView;
	private TextView contentView;
	/**
	 * The highlighted tab text; it gets the normal colour and background again when another tab is
	 * chosen.
	 */
	private TextView selectedWeekView;
	private ListView listView;
	private BabyCurriculumAdapter adapter;
	private View lineView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_curriculum, null);
	}

	@Override
	public void needRefreshUI() {
		initPromptView(getView());
		
		if (adapter != null) {
			adapter.resetData(null);
		}
		
		fillData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_first:
			// Clicks that arrive after the fragment is detached are dropped. The tags come from
			// buildWeekTabs: tag_first holds the tab position and tag_second the 0-based weekday.
			if (this.isAdded()) {
				Object i = v.getTag(R.id.tag_first);
				Object w = v.getTag(R.id.tag_second);
				
				if (i != null && w != null) {
					int index = (Integer) i;
					int week = (Integer) w;
					
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "week=====>" + week);
					}
					
					selectDay(index, week);
				}
			}
			break;
		}
	}

	@Override
	protected void initView() {
		initPromptView(getView());
		weekContainer = (LinearLayout) getView().findViewById(R.id.baby_curriculum_ll_week);
		listView = (ListView) getView().findViewById(R.id.baby_curriculum_lv);
		View header = View.inflate(activity.getApplicationContext(), R.layout.fragment_baby_curriculum_header, null);
		dateView = (TextView) header.findViewById(R.id.baby_curriculum_tv_date);
		contentView = (TextView) header.findViewById(R.id.baby_curriculum_tv_content);
		listView.addHeaderView(header);
		lineView = getView().findViewById(R.id.baby_curriculum_view_line);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void fillData() {
		// Without a logged-in baby nothing is loaded and the login prompt is shown.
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
			
			loadTask = new CallbackTask<String, Void, List<DayCurriculum>>();
			loadTask.setCallback(new BabyCurriculumLoader(this));
			loadTask.start2(new String[]{babyInfo.getBaby_id()});
		}
	}

	/**
	 * A null list means no result: if the list already has data, the old content stays and msg, or
	 * the default message, is shown as a toast; otherwise the message replaces the content. An
	 * empty list clears the adapter and shows the no-data prompt. Example: if getWeek gives 2 and
	 * the orders have weekdays 1, 3, 4 (indexes 0, 2, 3), buildWeekTabs returns tab position 1 and
	 * that tab is selected.
	 */
	synchronized void showResult(List<DayCurriculum> orders, String content, String msg) {
		if (this.isAdded()) {
			if (orders == null) {
				if (StringUtils.isEmpty(msg)) {
					msg = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
				}
				
				if (adapter != null && !adapter.checkDataNull()) {
					showPrompt(View.GONE, null, null);
					ToastUtils.showShortToast(msg);
				} else {
					showPrompt(View.VISIBLE, msg, null);
				}
			} else if (orders.size() == 0) {
				if (adapter != null) {
					adapter.resetData(null);
				}

				showPrompt(View.VISIBLE, ComponentHolder.getComponent().getContext().getString(R.string.c_prompt_null_10), null);
			} else {
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, orders.toString());
				}
				
				showPrompt(View.GONE, null, content);

				if (adapter == null) {
					adapter = new BabyCurriculumAdapter(orders);
					listView.setAdapter(adapter);
				} else {
					adapter.resetWeekData(orders);
				}

				int week = DateTimeUtil.getWeek(System.currentTimeMillis());
				int index = buildWeekTabs(week, orders);
				
				if (index != -1) {
					selectDay(index, week);
				} else {
					// No tab matches today, so the first order's weekday is shown as tab 0, but
					// only when that weekday lies in 1..7.
					int week2 = orders.get(0).getWeekday() - 1;
					
					if ((week2 >= 0 && week2 < 7)) {
						selectDay(0, week2);
					}
				}
			}
		}
	}

	/**
	 * VISIBLE clears and hides the tabs, the header and the line and shows the prompt text. GONE
	 * does the reverse and shows the note in the header only when it is non-empty.
	 */
	private void showPrompt(int viewVisibility, String prompt, String content) {
		if (viewVisibility == View.VISIBLE) {
			weekContainer.removeAllViews();
			weekContainer.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			tv_prompt.setText(prompt);
		} else {
			weekContainer.setVisibility(View.VISIBLE);
			dateView.setVisibility(View.VISIBLE);
			
			if (!StringUtils.isEmpty(content)) {
				contentView.setText(content);
				contentView.setVisibility(View.VISIBLE);
			} else {
				contentView.setText(null);
				contentView.setVisibility(View.GONE);
			}
			
			lineView.setVisibility(View.VISIBLE);
			tv_prompt.setText(null);
		}
		
		tv_prompt.setVisibility(viewVisibility);
	}

	/**
	 * Returns the tab position, not the weekday, of the entry matching todayWeekIndex, or -1.
	 * Orders with a weekday outside 1..7 get no tab and do not advance the position, so positions
	 * stay contiguous for selectDay's range check.
	 */
	private int buildWeekTabs(int todayWeekIndex, List<DayCurriculum> orders) {
		int weekWithData = -1;
		weekContainer.removeAllViews();
		
		String[] weekday = {
				activity.getString(R.string.c_general_ui_19),
				activity.getString(R.string.c_general_ui_20),
				activity.getString(R.string.c_general_ui_21),
				activity.getString(R.string.c_general_ui_22),
				activity.getString(R.string.c_general_ui_23),
				activity.getString(R.string.c_general_ui_24),
				activity.getString(R.string.c_general_ui_25),
		};
		
		// One params object is shared by every tab; zero width with weight 1 splits the row
		// evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		
		int index = 0;
		
		for (DayCurriculum order : orders) {
			int week = order.getWeekday() - 1;
			
			if ((week < 0 || week >= 7)) {
				continue;
			}
			
			if (week == todayWeekIndex) {
				weekWithData = index;
			}

			LinearLayout view = (LinearLayout) View.inflate(
					activity, R.layout.fragment_baby_curriculum_week, null);
			view.setLayoutParams(params);
			view.setGravity(Gravity.CENTER);
			TextView child = (TextView) view.getChildAt(0);
			view.setTag(R.id.tag_first, index);
			view.setTag(R.id.tag_second, week);
			child.setText(weekday[week]);
			view.setOnClickListener(this);
			weekContainer.addView(view);

			index++;
		}
		
		return weekWithData;
	}

	private void selectDay(int index, int week2) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "childIndex===" + index + "===weekIndex===" + week2);
		}
		
		if (selectedWeekView != null) {
			selectedWeekView.setTextColor(activity.getResources().getColor(R.color.color_baby_curriculum_week));
			int resid = R.drawable.selector_baby_curriculum_week;
			selectedWeekView.setBackgroundResource(resid);
		}

		// A position out of range leaves no tab highlighted but the list is still updated.
		if (index >= 0 && index < weekContainer.getChildCount()) {
			TextView child = (TextView) ((ViewGroup) weekContainer.getChildAt(index)).getChildAt(0);
			child.setTextColor(activity.getResources().getColor(R.color.white));
			child.setBackgroundResource(R.drawable.shape_bkg_green2_round);
			selectedWeekView = child;
		}

		if (adapter != null) {
			// The weekday, not the tab position, is mapped to the adapter's data index, which
			// supplies the header date and the day to show.
			int realIndex = adapter.getRealIndex(week2);
			dateView.setText(adapter.getTimestamp(realIndex));
			adapter.notifyDataSetChanged(realIndex);
		}
	}

	@Override
	public void onDestroyView() {
		// The adapter and any running task are released together with the view.
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}

		if (loadTask != null) {
			loadTask.release();
			loadTask = null;
		}
		
		super.onDestroyView();
	}
}
