/*
 * Shows a child's recipes for recent days. fillData starts a CallbackTask for the current baby's
 * id with a RecipeLoadTask callback, and the result arrives in updateRecipes. updateRecipes either
 * shows a prompt or fills the adapter, rebuilds one clickable day tab per recipe, and highlights
 * today's tab or else the first one. Clicking a tab reads the position and weekday stored on it
 * and calls highlightWeek, which recolours the tab and makes the adapter show that weekday's entry
 * and date. The adapter and loadTask are kept across refreshes and dropped in onDestroyView.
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
import cc.kind.child.adapter.BabyRecipeAdapter;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.DayRecipe;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.List;

/**
 * 菜谱（孩子）
 */
public class BabyRecipeFragment extends BaseHomeFragment implements
		View.OnClickListener {

	private static final String TAG = "<BabyRecipeFragment>";

	/**
	 * Created on the first non-empty result and reset with new data on later ones; null again
	 * after onDestroyView.
	 */
	private BabyRecipeAdapter adapter;
	/** 加载最近一周的食谱数据任务 */
	CallbackTask<String, Void, List<DayRecipe>> loadTask;
	/** 菜谱 */
	private ListView recipeListView;
	/** 日期 */
	private TextView dateTextView;
	/** 最近一周的日期点容器 */
	private LinearLayout weekLayout;
	/** 选择个的一周日期点 */
	private TextView selectedWeekView;
	/**
	 * Hidden together with the tabs and date header whenever a prompt is shown.
	 */
	private View dividerLine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_recipe, null);
	}

	@Override
	public void needRefreshUI() {
		initPromptView(getView());
		if (adapter != null) {
			// Clears the old recipes so stale data is not shown while the reload runs.
			adapter.resetData(null);
		}
		fillData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_first:
			// A click can arrive after the fragment is detached, and highlightWeek needs the
			// activity's resources.
			if (!isAdded()) {
				return;
			}
			Object object = v.getTag(R.id.tag_first);
			Object weekday = v.getTag(R.id.tag_second);
			// Both tags are set in fillWeekTabs; a view without them is ignored.
			if (object == null || weekday == null) {
				break;
			}
			int position = (Integer) object;
			int realDay = (Integer) weekday;
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, realDay + "");
			}
			highlightWeek(position, realDay);
			break;
		}
	}

	@Override
	protected void initView() {
		initPromptView(getView());
		weekLayout = (LinearLayout) getView().findViewById(
				R.id.baby_recipe_ll_week);
		recipeListView = (ListView) getView().findViewById(R.id.baby_recipe_lv);
		// The date text lives in a list header, so it scrolls with the recipes; the header is
		// added before any adapter is set.
		View header = View.inflate(activity.getApplicationContext(), R.layout.fragment_baby_recipe_header, null);
		dateTextView = (TextView) header
				.findViewById(R.id.baby_recipe_header_tv_date);
		recipeListView.addHeaderView(header);

		dividerLine = getView().findViewById(R.id.baby_recipe_view_line);
	}

	@Override
	protected void fillData() {
		super.fillData();
		BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		// With no baby selected, only the login prompt is shown and nothing is loaded.
		if (baby == null) {
		    tv_prompt.setText(R.string.c_login_msg_1);
		    tv_prompt.setVisibility(View.VISIBLE);
			return;
		}
		// The previous task is released first, so a repeated refresh leaves only one load running
		// for this fragment.
		if (loadTask != null) {
			loadTask.release();
			loadTask = null;
		}
		loadTask = new CallbackTask<String, Void, List<DayRecipe>>();
		loadTask.setCallback(new RecipeLoadTask(this));
		loadTask.start2(new String[] {baby.getBaby_id()});
	}

	/**
	 * 更新食谱项
	 * 
	 * @param recipes
	 */
	synchronized void updateRecipes(List<DayRecipe> recipes,
	        String errorMessage) {

	    // The load result can arrive after the fragment is detached from its activity.
	    if (!isAdded()) {
	        return;
	    }
        
		// A null list means the load failed; a generic message is used when none is given.
		if (recipes == null) {// 从网络拿数据/更新数据时发生错误
		    
		    if (StringUtils.isEmpty(errorMessage)) {
		        errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
		    
			// If recipes are already on screen they stay visible and the error becomes a toast
			// instead of replacing them with the prompt.
			if (adapter == null || adapter.checkDataNull()) {
				showPrompt(View.VISIBLE, errorMessage);
			} else {
				showPrompt(View.GONE, null);
				ToastUtils.showShortToast(errorMessage);
			}
		} else if (recipes.size() == 0) {
			if (adapter != null) {
				adapter.resetWeekData(null);
			}
			showPrompt(View.VISIBLE, ComponentHolder.getComponent().getContext()
					.getString(R.string.c_prompt_null_9));
		} else {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, recipes.toString());
			}
			showPrompt(View.GONE, null);
			if (adapter == null) {
				adapter = new BabyRecipeAdapter(recipes, activity);
				recipeListView.setAdapter(adapter);
			} else {
				adapter.resetWeekData(recipes);
			}
			// realDay is compared with weekday minus 1, so both use 0..6; a recipe with weekday 3
			// gives day 2 and matches when realDay is 2.
			int realDay = DateTimeUtil.getWeek(System.currentTimeMillis());
			int valueIndex = fillWeekTabs(realDay, recipes);
			if (valueIndex != -1) {
				highlightWeek(valueIndex, realDay);
			} else {
				// 第一个有食谱的日期
				realDay = recipes.get(0).getWeekday() - 1;
				// Same 0..6 range that fillWeekTabs accepts.
				if (realDay >= 0 && realDay < 7) {
					highlightWeek(0, realDay);
				}
			}
		}
	}
	
	/**
	 * 显示提示
	 * 
	 * @param visibility
	 * @param prompt
	 */
	private void showPrompt(int visibility, String prompt) {
        // VISIBLE means the prompt replaces the content: the tabs are removed and the week row,
        // date and divider hidden; any other value restores them and clears the prompt text.
        if (visibility == View.VISIBLE) {
            weekLayout.removeAllViews();
            weekLayout.setVisibility(View.GONE);
            dateTextView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            tv_prompt.setText(prompt);
        } else {
            weekLayout.setVisibility(View.VISIBLE);
            dateTextView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            tv_prompt.setText(null);
        }
        tv_prompt.setVisibility(visibility);
	}

	/**
	 * 填充一周日期点 选中当前周值
	 * 
	 * @param realDay
	 *            当前星期
	 * @param recipes
	 *            每天的食谱
	 * @return 当前星期对应的日期点索引；<br>
	 *         -1 本周 没有 当天的食谱
	 */
	private int fillWeekTabs(int realDay, List<DayRecipe> recipes) {
		// Old tabs are removed so each result rebuilds the row from scratch.
		weekLayout.removeAllViews();
		// 选中一周头的值
		int selected = -1;
		final String[] valuesArr = {
		        activity.getString(R.string.c_general_ui_19),
		        activity.getString(R.string.c_general_ui_20),
		        activity.getString(R.string.c_general_ui_21),
		        activity.getString(R.string.c_general_ui_22),
		        activity.getString(R.string.c_general_ui_23),
		        activity.getString(R.string.c_general_ui_24),
		        activity.getString(R.string.c_general_ui_25)};

		// Zero width with weight 1 splits the row evenly among the tabs; the same params object is
		// shared by every tab.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		TextView textView;
		LinearLayout layout;
		int position = 0;
		for (DayRecipe recipe : recipes) {
			// Weekdays 1..7 map to 0..6 to index valuesArr; other values are skipped and get no
			// position, so position always equals the tab's child index in weekLayout.
			int day = recipe.getWeekday() - 1;
			if (day < 0 || day >= 7) {
				continue;
			}
			// If several recipes fall on today, the last one's position is returned.
			if (day == realDay) {
				selected = position;
			}

			layout = (LinearLayout) View.inflate(activity,
					R.layout.fragment_baby_curriculum_week, null);
			layout.setLayoutParams(params);
			layout.setGravity(Gravity.CENTER);
			textView = (TextView) layout.getChildAt(0);
			layout.setTag(R.id.tag_first, position);
			layout.setTag(R.id.tag_second, day);
			textView.setText(valuesArr[day]);
			layout.setOnClickListener(this);
			weekLayout.addView(layout);
			position++;
		}
		return selected;
	}

	/**
	 * 高亮最近一周给定的日期项
	 * 
	 * @param childIndex
	 *            UI 子 VIEW 的索引
	 * @param realDay
	 *            实际 星期几
	 */
	private synchronized void highlightWeek(int childIndex, int realDay) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "childIndex===" + childIndex + "" + realDay);
		}
		// Restores the normal look of the previously highlighted tab.
		if (selectedWeekView != null) {
			selectedWeekView.setTextColor(activity.getResources().getColor(
					R.color.color_baby_curriculum_week));
			selectedWeekView
					.setBackgroundResource(R.drawable.selector_baby_curriculum_week);
		}
		// The index comes from a tag or the fallback 0, so it is checked against the tabs actually
		// present.
		if (childIndex >= 0 && childIndex < weekLayout.getChildCount()) {
			ViewGroup viewGroup = (ViewGroup) weekLayout.getChildAt(childIndex);
			TextView textView = (TextView) viewGroup.getChildAt(0);
			textView.setTextColor(activity.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.shape_bkg_green2_round);
			selectedWeekView = textView;
		}
		if (adapter != null) {
			// The adapter maps the weekday to its own row; the header date comes from that row.
			int position = adapter.getRealIndex(realDay);
			dateTextView.setText(adapter.getTimestamp(position));
			adapter.notifyDataSetChanged(position);
		}
	}

	@Override
	public void onDestroyView() {
		// The task and adapter are dropped here; fillData and updateRecipes create new ones when
		// the view is rebuilt.
		if (loadTask != null) {
			loadTask.release();
			loadTask = null;
		}
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}
		super.onDestroyView();
	}

}
