/*
 * Binds a list of Course objects to rows of fragment_course_list_item2, loading the same kind of
 * strings, colour and drawables as the first adapter. Styling starts from the course's time phase,
 * worked out by canSwitchStatus2 from the server-based clock against the start and end times. Only
 * before the start does course.status pick among five looks. Each branch calls initRightStatus
 * first, which resets the count, note and status views on the shared holder field, so a recycled
 * row does not keep a previous row's styling.
 */
package cc.kind.child.business.course;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.CourseParams;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;

import java.util.List;

public class CourseListAdapter2 extends CYBaseAdapter<Course> {

	private Course course;
	private ViewHolder holder;
	/**
	 * Opaque white, since -1 is 0xFFFFFFFF as an ARGB int.
	 */
	private final int bt_font_wite = -1;
	private final String formatterSymbolDate = "%s~%s";

	/**
	 * getView reads colours from this context, so it must be non-null by the time rows are bound.
	 */
	private Context mContext;
	private CourseParams courseParams;

	private String formatterCount;
	private String formatterStatus_0;
	private String formatterStatus_1;
	private String formatterStatus_2;
	private String formatterStatus_3;
	private String formatterStatus_4;
	private String formatterStatus_5;
	private String formatterStatus_6;
	private String formatterStatus_7;

	private int courseColor1;
	private Drawable nameDrawable1;
	private Drawable classDrawable1;
	private Drawable clockDrawable1;

	private View.OnClickListener clickListener;
	/**
	 * Status text shown while the class is in progress, that is, phase 2.
	 */
	private String formatterStatus_8;
	
	public CourseListAdapter2(List<Course> list, CourseParams courseParams,
			View.OnClickListener clickListener) {
		this.list = list;
		this.courseParams = courseParams;
		this.clickListener = clickListener;
		
		mContext = ComponentHolder.getComponent().getContext();
		Context context = ComponentHolder.getComponent().getContext();
		if (context != null) {
			// This pattern serves two purposes: it is passed to String.format for the cached
			// formatterApplypass, and it is also shown unformatted as the note label beside the
			// green count in the bookable branch.
			formatterCount = context.getString(R.string.c_course_ui_14);
			formatterStatus_0 = context.getString(R.string.c_course_ui_2);
			formatterStatus_1 = context.getString(R.string.c_course_ui_3);
			formatterStatus_2 = context.getString(R.string.c_course_ui_4);
			formatterStatus_3 = context.getString(R.string.c_course_ui_5);
			formatterStatus_4 = context.getString(R.string.c_course_ui_7);
			formatterStatus_5 = context.getString(R.string.c_course_ui_11);
			formatterStatus_6 = context.getString(R.string.c_course_ui_12);
			formatterStatus_7 = context.getString(R.string.c_course_ui_13);
			formatterStatus_8 = context.getString(R.string.c_course_ui_15);
			
			Resources tRes = context.getResources();
			courseColor1 = tRes.getColor(R.color.color_course_item_text1);

			nameDrawable1 = tRes.getDrawable(R.drawable.btn_name_1);
			nameDrawable1.setBounds(0, 0, nameDrawable1.getMinimumWidth(),
					nameDrawable1.getMinimumHeight());
			classDrawable1 = tRes.getDrawable(R.drawable.btn_class_1);
			classDrawable1.setBounds(0, 0, classDrawable1.getMinimumWidth(),
					classDrawable1.getMinimumHeight());

			clockDrawable1 = tRes.getDrawable(R.drawable.btn_clock_1);
			clockDrawable1.setBounds(0, 0, classDrawable1.getMinimumWidth(),
					classDrawable1.getMinimumHeight());
		}
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Inflates a new row with its holder when nothing is recycled; otherwise the holder is
		// read back from the view tag.
		if (converView == null) {
			converView = View.inflate(parent.getContext(),
					R.layout.fragment_course_list_item2, null);
			holder = new ViewHolder();
			holder.tv_course = (TextView) converView
					.findViewById(R.id.course_list_item_tv_course);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.course_list_item_tv_name);
			holder.tv_class = (TextView) converView
					.findViewById(R.id.course_list_item_tv_class);
			holder.tv_note = (TextView) converView
					.findViewById(R.id.course_list_item_tv_note);
			holder.tv_date = (TextView) converView
					.findViewById(R.id.course_list_item_tv_datetime);
			holder.tv_count = (TextView) converView
					.findViewById(R.id.course_list_item_tv_count);
			holder.tv_status = (TextView) converView
					.findViewById(R.id.course_list_item_tv_status);

			holder.tv_status.setOnClickListener(clickListener);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// Refreshed on every bind so the shared click listener gets this row's current position,
		// not the recycled one.
		holder.tv_status.setTag(position);

		course = list.get(position);
		holder.tv_course.setTextColor(courseColor1);
		holder.tv_course.setText(course.title);

		// Unlike the first adapter, trim is called here, so teatitle must be non-null for every
		// course.
		holder.tv_name.setText(course.teatitle.trim());

		holder.tv_class.setText(course.class_title);

		if (course.formatterApplypass == null) {
			course.formatterApplypass = String.format(formatterCount, course.remain);
		}
		
		if (course.formatterDate == null) {
			// Start and end seconds are scaled to milliseconds before formatting; the result is
			// cached on the Course for later binds.
			course.formatterDate = String.format(formatterSymbolDate,
					DateTimeUtil.formatToHHmm(course.classbegin * 1000),
			DateTimeUtil.formatToHHmm(course.classend * 1000));
		}
		holder.tv_date.setText(course.formatterDate);

		// Phase 1 is before the start, 2 is from start to end inclusive, and 3 is after the end.
		// course.status matters only in phase 1.
		switch (canSwitchStatus2(course)) {
		case 1:// 可预约
			// A status outside 0 to 4 skips the reset too, since initRightStatus is called only
			// inside each matched case, so the recycled row's old look remains.
			switch (course.status) {
			case 0:// 可以预约
				initRightStatus();

				// With places left, the note shows the label and tv_count shows the bare number in
				// green beside a green booking button. With no places, only red formatterStatus_7
				// text on the plain item background is shown.
				if (course.remain > 0) {
					holder.tv_note.setVisibility(View.VISIBLE);
					holder.tv_note.setTextColor(Color.BLACK);
					holder.tv_note.setTextColor(mContext.getResources().getColor(
							R.color.gray2));
					holder.tv_count.setVisibility(View.VISIBLE);
					holder.tv_count.setTextColor(mContext.getResources().getColor(
							R.color.color_course_green));
					// The int is turned into a String first, because setText with an int argument
					// treats it as a string resource id.
					holder.tv_count.setText(course.remain + "");
					holder.tv_status.setTextColor(bt_font_wite);
					holder.tv_status.setText(formatterStatus_0);
					holder.tv_status
							.setBackgroundResource(R.drawable.selector_bkg_green_round);
					holder.tv_note.setText(formatterCount);
					System.out.println();
				} else {
					holder.tv_status.setTextColor(mContext.getResources().getColor(
							R.color.color_course_red));
					holder.tv_status
							.setBackgroundResource(R.drawable.selector_bkg_item);
					holder.tv_status.setText(formatterStatus_7);
				}

				break;

			// Statuses 1 and 2 both show formatterStatus_2 on a red button and differ only in the
			// blue note text.
			case 1:// 当前课程已有预约
				initRightStatus();

				holder.tv_note.setVisibility(View.VISIBLE);
				holder.tv_note.setTextColor(mContext.getResources().getColor(
						R.color.color_course_blue));
				holder.tv_status.setTextColor(bt_font_wite);
				holder.tv_status.setText(formatterStatus_2);
				holder.tv_status
						.setBackgroundResource(R.drawable.selector_bkg_red_round);
				holder.tv_note.setText(formatterStatus_5);

				break;

			case 2:// 报到
				initRightStatus();

				holder.tv_note.setVisibility(View.VISIBLE);
				holder.tv_note.setTextColor(mContext.getResources().getColor(
						R.color.color_course_blue));
				holder.tv_note.setText(formatterStatus_4);
				holder.tv_status.setTextColor(bt_font_wite);
				holder.tv_status.setText(formatterStatus_2);
				holder.tv_status
						.setBackgroundResource(R.drawable.selector_bkg_red_round);

				break;

			// Statuses 3 and 4 keep the note hidden and show only coloured status text on the
			// plain item background.
			case 3:// 报到超时
				initRightStatus();

				holder.tv_note.setVisibility(View.INVISIBLE);
				holder.tv_note.setTextColor(mContext.getResources().getColor(
						R.color.color_course_green));

				holder.tv_status.setTextColor(mContext.getResources().getColor(
						R.color.color_course_yellow));
				holder.tv_status.setText(formatterStatus_3);
				holder.tv_status
						.setBackgroundResource(R.drawable.selector_bkg_item);

				break;

			case 4:// 课程已结束
				initRightStatus();

				holder.tv_note.setVisibility(View.INVISIBLE);
				holder.tv_note.setTextColor(Color.BLACK);

				holder.tv_status.setTextColor(mContext.getResources().getColor(
						R.color.color_course_blue));
				holder.tv_status.setText(formatterStatus_1);
				holder.tv_status
						.setBackgroundResource(R.drawable.selector_bkg_item);

				break;
			}

			break;

		// While the class is in progress, every course shows formatterStatus_8 in green, whatever
		// its status.
		case 2:// 报到时间
			initRightStatus();

			holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
			holder.tv_status.setTextColor(mContext.getResources().getColor(
					R.color.color_course_green));
			holder.tv_status.setText(formatterStatus_8);
			break;

		// After the class has ended, every course shows formatterStatus_6 in grey.
		case 3:// 已结束
			initRightStatus();

			holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
			holder.tv_status.setTextColor(mContext.getResources().getColor(
					R.color.color_course_gray));
			holder.tv_status.setText(formatterStatus_6);
			break;

		}

		return converView;
	}

	/*
	 * 初始化右边预约状态
	 */
	private void initRightStatus() {
		// This acts on the holder field, so it must run after getView has pointed holder at the
		// current row. GONE also takes the count out of the layout, unlike INVISIBLE.
		holder.tv_note.setVisibility(View.INVISIBLE);
		holder.tv_note.setTextColor(Color.BLACK);
		holder.tv_count.setVisibility(View.GONE);
		holder.tv_count.setTextColor(mContext.getResources().getColor(
				R.color.color_course_green));
		holder.tv_count.setText("");
		holder.tv_status.setTextColor(bt_font_wite);
		holder.tv_status.setText("");
		holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
	}

	/**
	 * 判断课程所处的时间段
	 * 
	 * @param course
	 *            : 课程
	 * @return 1: 课程开始前, 2: 上课期间, 3: 课程结束后
	 */
	private int canSwitchStatus2(Course course) {

		// currentTime is in milliseconds, while start and end are seconds scaled by 1000. With
		// classbegin 1000 and classend 2000, a current time of 999999 gives 1, 1500000 gives 2,
		// 2000000 still gives 2 because the end is inclusive, and 2000001 gives 3.
		long currentTime = DateTimeUtil.getRealClientTime(DateTimeUtil.getServerTime());

		if (currentTime < course.classbegin * 1000) { // 预约
			return 1;
		} else if ((course.classbegin * 1000 <= currentTime)
				&& (currentTime <= course.classend * 1000)) {// 报到
			return 2;
		} else {
			return 3;// 课程结束
		}
	}

	/**
	 * Holds the row's TextViews; one is attached as each inflated row's tag.
	 */
	static class ViewHolder {
		TextView tv_course;
		TextView tv_name;
		TextView tv_class;
		TextView tv_count;
		TextView tv_note;
		TextView tv_date;
		TextView tv_status;
	}

}
