/*
 * A pull-to-refresh list page that loads one day's courses for the current baby and turns the
 * reply into a single CurriculumMain row. The owner sets the time with setTimestamp before
 * loading, and putExtraNetParams sends that time in seconds together with the baby id. parseData
 * expects two JSON documents joined by "===": the first holds a "data" array of courses and the
 * optional second a "data" object of course state. Both results go into one map that
 * BabyCurriculum4Adapter displays.
 */
package cc.kind.child.ui.fragment;

import android.text.TextUtils;

import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.BabyCurriculum4Adapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.Courses2;
import cc.kind.child.bean.Courses2State;
import cc.kind.child.bean.CurriculumMain;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.impl.CYPullToUpdateListFragmentDouble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyCuriculumFragmentContent extends CYPullToUpdateListFragmentDouble<CurriculumMain> {
	private long timestamp;
	private BabyCurriculum4Adapter adapter2;

	public void setTimestamp(long timestamp2) {
		timestamp = timestamp2;
	}

	@Override
	public void needRefreshUI() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public ListPageType getFragmentType() {
		return ListPageType.TYPE_CALENDAR;
	}

	@Override
	public AutoLoadingListAdapter<CurriculumMain> newAdapter(List<CurriculumMain> items) {
		adapter2 = new BabyCurriculum4Adapter(items, activity);
		return adapter2;
	}

	@Override
	public String getTableName() {
		return null;
	}

	/**
	 * Returns null for an empty reply and otherwise a one-element list, even when parsing failed
	 * and the map holds nulls. With "A===B" both parts are parsed; with only "A", or with three or
	 * more parts, coursesState stays null.
	 */
	@Override
	public List<CurriculumMain> parseData(String gsonStr) {
		List<CurriculumMain> list = null;

		if (!TextUtils.isEmpty(gsonStr)) {
			String[] split = gsonStr.split("===");
			
			List<Courses2> courses = parseCourses(split[0].toString());
			Courses2State coursesState = null;
			
			if (split.length == 2) {
				coursesState = parseCoursesState(split[1].toString());
			}
			
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("courses", courses);
			maps.put("coursesState", coursesState);
			
			list = new ArrayList<CurriculumMain>();
			
			CurriculumMain curriculumMain = new CurriculumMain();
			curriculumMain.main = maps;
			
			list.add(curriculumMain);
		}
		
		return list;
	}

	/**
	 * Any JSON or mapping error sets the whole result to null instead of keeping the courses read
	 * so far.
	 */
	private List<Courses2> parseCourses(String coursesData) {
		List<Courses2> tempList = null;
		
		try {
			JSONObject object = new JSONObject(coursesData);
			JSONArray jsonArray = object.getJSONArray("data");

			int length = jsonArray.length();
			tempList = new ArrayList<Courses2>();

			for (int i=0; length > i; i++) {
				tempList.add(com.alibaba.fastjson.JSON.parseObject(jsonArray.getJSONObject(i).toString(), Courses2.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			tempList = null;
		}
		
		return tempList;
	}
	
	/**
	 * A missing or malformed "data" object gives null.
	 */
	private Courses2State parseCoursesState(String coursesStateData) {
		Courses2State hasEvaluated = null;
		
		try {
			JSONObject object = new JSONObject(coursesStateData);
			hasEvaluated = com.alibaba.fastjson.JSON.parseObject(object.getJSONObject("data").toString(), Courses2State.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hasEvaluated;
	}

	@Override
	public void putExtraNetParams(int pageIndex, Map<String, String> netParams) {
		netParams.put("babyid", ComponentHolder.getComponent().getAccountService().getBabyId());
		// Integer division turns milliseconds into whole seconds, so 90,500 ms is sent as "90".
		netParams.put("times", String.valueOf(timestamp / 1000));
	}

	@Override
	public void initPromptView() {
		initPromptView(getView());
	}

}
