/*
 * Shows the courses of one chosen weekday out of a week of DayCurriculum entries. The caller turns
 * a 0-6 day index into a list position with getRealIndex. It then passes that position to
 * notifyDataSetChanged(int), which points the base list at that day's courses (or null for -1) and
 * refreshes, and to getTimestamp for the day's date. Each row shows the title and content with a
 * fixed clock face and the morning or afternoon label.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.Courses;
import cc.kind.child.bean.DayCurriculum;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.view.timeview.TimeView;

import java.util.List;

public class BabyCurriculumAdapter extends CYBaseAdapter<Courses> {

	private List<DayCurriculum> dayCurriculums;
	private final String am = ComponentHolder.getComponent().getContext().getString(R.string.c_class_ui_2);
	private final String pm = ComponentHolder.getComponent().getContext().getString(R.string.c_class_ui_3);

	public BabyCurriculumAdapter(List<DayCurriculum> dayCurriculums) {
		this.dayCurriculums = dayCurriculums;
	}

	/**
	 * 是否没有数据
	 * 
	 * @return true-----没有数据 false----有数据
	 */
	public boolean checkDataNull() {
		if (dayCurriculums == null || dayCurriculums.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 设置每周课程数据
	 * 
	 * @param dayCurriculums
	 */
	public void resetWeekData(List<DayCurriculum> dayCurriculums) {
		// 集合清空
		clearAndNotifyDataSetChanged();
		this.dayCurriculums = dayCurriculums;
	}

	@Override
	public void clearAndNotifyDataSetChanged() {
		super.clearAndNotifyDataSetChanged();
		// The week list is emptied in place before it is dropped, so a caller still holding that
		// list sees it cleared.
		if (dayCurriculums != null) {
			dayCurriculums.clear();
			dayCurriculums = null;
		}
	}

	/**
	 * 获取课程数据真实索引
	 * 
	 * @param dayIndex
	 * @return
	 */
	public int getRealIndex(int dayIndex) {
		// The day index is 0-based and weekday is 1-based, so weekday 3 matches day index 2. The
		// first match wins; an index outside 0-6, a null week or no match gives -1.
		if (dayCurriculums != null && dayIndex >= 0 && dayIndex <= 6) {
			for (int i = 0; i < dayCurriculums.size(); i++) {
				if (dayCurriculums.get(i).getWeekday() - 1 == dayIndex) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Takes a list position from getRealIndex, not a day index; -1 leaves the rows empty.
	 */
	public void notifyDataSetChanged(int index) {
		if (index != -1) {
			list = dayCurriculums.get(index).getCourses();
		} else {
			list = null;
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取课程时间戳
	 * 
	 * @param dayIndex
	 * @return
	 */
	public String getTimestamp(int dayIndex) {
		// Also expects a list position; -1 gives null.
		if (dayIndex != -1) {
			return DateTimeUtil.formatToDay(dayCurriculums.get(dayIndex).getTimestamp());
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.fragment_baby_curriculum_item, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.baby_curriculum_item_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.baby_curriculum_item_tv_content);
			holder.tiv_time = (TimeView) convertView.findViewById(R.id.baby_curriculum_item_tiv_time);
			holder.tv_date = (TextView) convertView.findViewById(R.id.baby_curriculum_item_tv_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_content.setText(list.get(position).getContent());

		// Only a type equal to "am" counts as morning, drawn at 9:00; any other value, null
		// included, counts as afternoon at 14:00.
		if ("am".equals(list.get(position).getType())) {
			holder.tiv_time.setTime(9, 0, 0);
			holder.tv_date.setText(am);
		} else {
			holder.tiv_time.setTime(14, 0, 0);
			holder.tv_date.setText(pm);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TimeView tiv_time;
		TextView tv_date;
	}
}
