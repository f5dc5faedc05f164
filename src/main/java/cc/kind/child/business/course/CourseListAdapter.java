/*
 * Binds a list of Course objects to the rows of fragment_course_list_item. Strings, a text colour
 * and drawables are loaded once in the constructor from the context held by ComponentHolder.
 * getView reuses rows through a ViewHolder stored as the view tag. It tags the status button with
 * the row position so the shared click listener can tell the rows apart, and caches the formatted
 * count and time range on each Course. It then styles the status button from course.status
 * together with canSwitchStatus, which checks a time derived from CourseParams.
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

public class CourseListAdapter extends CYBaseAdapter<Course> {

	/**
	 * Scratch fields overwritten on every getView call, so they only ever refer to the row most
	 * recently bound.
	 */
	private Course course;
	private ViewHolder holder;
	/**
	 * As an ARGB colour int, -1 is 0xFFFFFFFF, which is opaque white.
	 */
	private final int bt_font_wite = -1;
	/**
	 * Joins the formatted start and end times with a tilde, giving start~end.
	 */
	private final String formatterSymbolDate = "%s~%s";

	/**
	 * May be null, in which case canSwitchStatus returns false for every course and all time-gated
	 * buttons take their disabled look.
	 */
	private CourseParams courseParams;

	/**
	 * Used as a String.format pattern with the int remain as its single argument, so the resource
	 * must contain a matching placeholder.
	 */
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

	public CourseListAdapter(List<Course> list, CourseParams courseParams,
			View.OnClickListener clickListener) {
		this.list = list;
		this.courseParams = courseParams;
		this.clickListener = clickListener;

		Context context = ComponentHolder.getComponent().getContext();
		// When no context is available, every string stays null and the colour stays 0.
		if (context != null) {
			formatterCount = context.getString(R.string.c_course_ui_1);
			formatterStatus_0 = context.getString(R.string.c_course_ui_2);
			formatterStatus_1 = context.getString(R.string.c_course_ui_3);
			formatterStatus_2 = context.getString(R.string.c_course_ui_4);
			formatterStatus_3 = context.getString(R.string.c_course_ui_5);
			formatterStatus_4 = context.getString(R.string.c_course_ui_7);
			formatterStatus_5 = context.getString(R.string.c_course_ui_11);
			formatterStatus_6 = context.getString(R.string.c_course_ui_12);
			formatterStatus_7 = context.getString(R.string.c_course_ui_13);

			Resources tRes = context.getResources();
			courseColor1 = tRes.getColor(R.color.color_course_item_text1);

			nameDrawable1 = tRes.getDrawable(R.drawable.btn_name_1);
			// Drawables get explicit bounds at their minimum size because a drawable has no size
			// until its bounds are set, for example before use with setCompoundDrawables.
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
		// A null converView means a new row is needed; otherwise the recycled row's holder is read
		// back from its tag instead of repeating findViewById.
		if (converView == null) {
			converView = View.inflate(parent.getContext(),
					R.layout.fragment_course_list_item, null);
			holder = new ViewHolder();
			holder.tv_course = (TextView) converView
					.findViewById(R.id.course_list_item_tv_course);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.course_list_item_tv_name);
			holder.tv_class = (TextView) converView
					.findViewById(R.id.course_list_item_tv_class);
			holder.tv_count = (TextView) converView
					.findViewById(R.id.course_list_item_tv_count);
			holder.tv_note = (TextView) converView
					.findViewById(R.id.course_list_item_tv_note);
			holder.tv_date = (TextView) converView
					.findViewById(R.id.course_list_item_tv_datetime);
			holder.tv_status = (TextView) converView
					.findViewById(R.id.course_list_item_tv_status);

			// Attached only once per inflated row. The same listener serves every row, and the
			// position tag set below tells it which row was clicked.
			holder.tv_status.setOnClickListener(clickListener);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// Set on every bind, not only at inflation, because a recycled view can be showing a
		// different position than before.
		holder.tv_status.setTag(position);

		course = list.get(position);
		holder.tv_course.setTextColor(courseColor1);
		holder.tv_course.setText(course.title);

		holder.tv_name.setText(course.teatitle);

		holder.tv_class.setText(course.class_title);

		// Formatted once and cached on the Course. A later change to remain is not shown until
		// formatterApplypass is reset to null.
		if (course.formatterApplypass == null) {
			course.formatterApplypass = String.format(formatterCount, course.remain);
		}
		holder.tv_count.setText(course.formatterApplypass);
		// Forced visible on each bind because the status 0 branch may have hidden the count on
		// this recycled row earlier.
		holder.tv_count.setVisibility(View.VISIBLE);

		if (course.formatterDate == null) {
			// classbegin and classend are seconds and are scaled to milliseconds before
			// formatting; for example, 1700000000 becomes 1700000000000.
			course.formatterDate = String.format(formatterSymbolDate,
					DateTimeUtil.formatToHHmm(course.classbegin * 1000),
			DateTimeUtil.formatToHHmm(course.classend * 1000));
		}
		holder.tv_date.setText(course.formatterDate);

		// Only statuses 0 to 4 are handled. Any other value leaves the note and status views
		// styled as the recycled row last had them.
		switch (course.status) {
			case 0:// 可以预约
				holder.tv_note.setVisibility(View.INVISIBLE);
				holder.tv_status.setTextColor(bt_font_wite);
				// Status 0 is bookable only while canSwitchStatus holds. With places left, the
				// button is blue with formatterStatus_0. With no places, it is grey with
				// formatterStatus_7. Once the time window has passed, it shows grey text on white
				// and the count is hidden.
				if (canSwitchStatus(course)) {
					if (course.remain > 0) {
						holder.tv_status.setText(formatterStatus_0);
						holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_blue_round);
					} else {
						holder.tv_status.setText(formatterStatus_7);
						holder.tv_status.setBackgroundResource(R.drawable.shape_bkg_gray_round2);
					}
				} else {
					holder.tv_status.setTextColor(Color.GRAY);
					holder.tv_status.setText(formatterStatus_6);
					holder.tv_count.setVisibility(View.INVISIBLE);
					holder.tv_status.setBackgroundResource(R.drawable.shape_bkg_white);
				}

				break;

			case 1:// 当前课程已有预约
				holder.tv_note.setText(formatterStatus_5);
				holder.tv_note.setVisibility(View.VISIBLE);
				holder.tv_status.setTextColor(bt_font_wite);
				holder.tv_status.setText(formatterStatus_2);

				// For statuses 1, 2 and 3, the note text differs by status, and the button
				// background is blue or grey depending on whether the time check passes.
				if (canSwitchStatus(course)) {
					holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_blue_round);
				} else {
					holder.tv_status.setBackgroundResource(R.drawable.shape_bkg_gray_round2);
				}

				break;

			case 2:// 报到
				holder.tv_note.setText(formatterStatus_4);
				holder.tv_note.setVisibility(View.VISIBLE);
				holder.tv_status.setTextColor(bt_font_wite);
				holder.tv_status.setText(formatterStatus_2);

				if (canSwitchStatus(course)) {
					holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_blue_round);
				} else {
					holder.tv_status.setBackgroundResource(R.drawable.shape_bkg_gray_round2);
				}

				break;

			case 3:
				holder.tv_note.setText(formatterStatus_3);
				holder.tv_note.setVisibility(View.VISIBLE);
				holder.tv_status.setTextColor(bt_font_wite);
				holder.tv_status.setText(formatterStatus_0);

				if (canSwitchStatus(course)) {
					holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_blue_round);
				} else {
					holder.tv_status.setBackgroundResource(R.drawable.shape_bkg_gray_round2);
				}

				break;

			case 4:
				holder.tv_note.setVisibility(View.INVISIBLE);
				// Status 4 skips the time check entirely: the button gets green text on a white
				// background, and the count is blanked.
				holder.tv_status.setBackgroundResource(R.drawable.shape_bkg_white_round);
				holder.tv_status.setTextColor(Color.GREEN);
				holder.tv_status.setText(formatterStatus_1);
				holder.tv_count.setText("");

				break;
		}

		return converView;
	}

	/**
	 * 判断是否能够预约或者报到
	 * 
	 * @param course
	 *            : 课程
	 * @return
	 */
	private boolean canSwitchStatus(Course course) {

		// For type 0 the start time is used; any other type uses the end time. courseParams.time
		// is added in seconds and the sum scaled to milliseconds, so with classbegin 36000 and
		// time -1800 the instant passed on is 34200000. The answer is what
		// DateTimeUtil.beforeDateTime reports for that instant.
		if (courseParams != null) {

			/*
			 * 0 预约 1 报到
			 */
			long courseTime = courseParams.type == 0 ? course.classbegin
					: course.classend;
			long tTime =(courseTime + courseParams.time) * 1000;

			return DateTimeUtil.beforeDateTime(tTime);

		} else {
			return false;
		}
	}

	/**
	 * Caches the row's TextViews. One instance is stored as each inflated row's tag.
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
