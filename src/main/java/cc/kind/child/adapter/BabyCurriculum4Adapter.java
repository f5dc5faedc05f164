/*
 * Binds one day's courses to list rows. The constructor and resetData read the map held by the
 * first CurriculumMain. They take its "courses" list as the rows and its "coursesState" for time
 * slots and per-course status entries. getMyView binds each row by usertype, reading shared fields
 * (holder, course, youCount, course2time, course2types) that it and initDefaultView rewrite on
 * every call, and it stores the course and the holder as view tags. onClick reads those tags back
 * to open the detail screen or to fold the row's lower section. resetDayData, resetData and
 * clearAndNotifyDataSetChanged replace or drop all of this state together.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Courses2;
import cc.kind.child.bean.Courses2State;
import cc.kind.child.bean.Courses2Time;
import cc.kind.child.bean.Courses2Type;
import cc.kind.child.bean.CurriculumMain;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.BabyCurriculumDetailActivity;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;

import java.util.List;
import java.util.Map;

/**
 * The row count comes from the courses list inside the map, not from the CurriculumMain list the
 * base class holds; that list is read only for its first element.
 */
public class BabyCurriculum4Adapter extends AutoLoadingListAdapter<CurriculumMain> implements View.OnClickListener {

	private List<Courses2> courses;
	private Courses2State coursesState;
	private List<Courses2Time> course2time;// 园区时间段

	/**
	 * Per-course status entries; getMyView matches them to a usertype 1 course by id to choose its
	 * left icon.
	 */
	private List<Courses2Type> course2types;

	/**
	 * Map taken from the first CurriculumMain; its "courses" entry is cast to a List of Courses2
	 * and its "coursesState" entry to a Courses2State, with no type checks.
	 */
	private Map<String, Object> courses2s;
	protected FragmentActivity activity;

	/**
	 * Number of courses with usertype 0; getMyView puts the sign-out line on row youCount - 1.
	 */
	private int youCount = 0;

	public BabyCurriculum4Adapter(List<CurriculumMain> list, FragmentActivity activity) {
		this.activity = activity;
		this.list = list;

		// Only the first element is read; a null or empty list leaves every data field null, so
		// getCount returns 0.
		if (list != null && list.size() > 0) {
			courses2s = list.get(0).main;
		}

		if (courses2s != null && courses2s.size() > 0) {
			// The loop below iterates courses directly, so a non-empty map must hold a "courses"
			// entry.
			courses = (List<Courses2>) courses2s.get("courses");
			coursesState = (Courses2State) courses2s.get("coursesState");

			for (Courses2 courses2 : courses) {
				if (courses2.usertype == 0) {
					youCount++;
				}
			}

		}

		if (coursesState != null) {
			course2time = coursesState.kindergarten;
			course2types = coursesState.school;
		}

		// Each drawable is loaded once here and given bounds from its minimum size, because
		// setCompoundDrawables draws a drawable only with the bounds already set on it.
		mContext = ComponentHolder.getComponent().getContext();
		Resources res = mContext.getResources();

		btn_default = res.getDrawable(R.drawable.btn_default);
		btn_default.setBounds(0, 0, btn_default.getMinimumWidth(), btn_default.getMinimumHeight());

		btn_qiandao = res.getDrawable(R.drawable.cal_qiandao);
		btn_qiandao.setBounds(0, 0, btn_qiandao.getMinimumWidth(), btn_qiandao.getMinimumHeight());

		btn_kuangke = res.getDrawable(R.drawable.cal_kuangke);
		btn_kuangke.setBounds(0, 0, btn_kuangke.getMinimumWidth(), btn_kuangke.getMinimumHeight());

		btn_qingjia = res.getDrawable(R.drawable.cal_qingjia);
		btn_qingjia.setBounds(0, 0, btn_qingjia.getMinimumWidth(), btn_qingjia.getMinimumHeight());

		btn_qingdao_new = res.getDrawable(R.drawable.btn_qiandao_new);
		btn_qingdao_new.setBounds(0, 0, btn_qingdao_new.getMinimumWidth(), btn_qingdao_new.getMinimumHeight());

		btn_qiantui_new = res.getDrawable(R.drawable.btn_qiantui_new);
		btn_qiantui_new.setBounds(0, 0, btn_qiantui_new.getMinimumWidth(), btn_qiantui_new.getMinimumHeight());

		btn_write_right = res.getDrawable(R.drawable.btn_write_right);
		btn_write_right.setBounds(0, 0, btn_write_right.getMinimumWidth(), btn_write_right.getMinimumHeight());

		btn_write_down = res.getDrawable(R.drawable.btn_write_down);
		btn_write_down.setBounds(0, 0, btn_write_down.getMinimumWidth(), btn_write_down.getMinimumHeight());

		btn_null = res.getDrawable(R.drawable.btn_null);
		btn_null.setBounds(0, 0, btn_null.getMinimumWidth(), btn_null.getMinimumHeight());
	}

	private Drawable btn_default;
	private Drawable btn_qiandao;
	private Drawable btn_kuangke;
	private Drawable btn_qingjia;
	private Drawable btn_qingdao_new;
	private Drawable btn_qiantui_new;
	private Drawable btn_write_right;
	private Drawable btn_write_down;
	private Drawable btn_null;

	private Context mContext;

	/**
	 * Morning and afternoon labels, read once from the application context when the adapter is
	 * created.
	 */
	private final String am = ComponentHolder.getComponent().getContext().getString(R.string.c_class_ui_2);
	private final String pm = ComponentHolder.getComponent().getContext().getString(R.string.c_class_ui_3);

	/**
	 * Course bound by the latest getMyView call; it is also the tag written onto the content view
	 * at the end of that call.
	 */
	private Courses2 course;
	
	/**
	 * Works on the holder field, so it must run after getMyView has set holder; it blanks a
	 * recycled row so it keeps nothing from the course it showed before.
	 */
	public void initDefaultView() {
		holder.curriculum_you_qiantao.setVisibility(View.GONE);
		holder.curriculum_you_qiantui.setVisibility(View.GONE);
		holder.curriculum_class.setVisibility(View.GONE);
		holder.curriculum_teacher.setVisibility(View.GONE);
		holder.curriculum_simple_content.setVisibility(View.GONE);
		holder.tv_curriculum_school_name.setText("");
	}

	@Override
	public int getCount() {
		return courses != null ? courses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than a course object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.curriculum_simple_content:
			// The tag is the Courses2 set at the end of getMyView; it is passed to
			// BabyCurriculumDetailActivity under "INTENT_EXTRA_KEY_DATA" with a left-in
			// transition.
			Courses2 course2 = (Courses2) view.getTag();
			if (course2 != null) {
				Intent intent = new Intent(activity, BabyCurriculumDetailActivity.class);
				intent.putExtra("INTENT_EXTRA_KEY_DATA", course2);
				IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
			}
			break;

		case R.id.rl_curriculum_title:
			// The title layout's tag is its own row's ViewHolder, so the toggle acts on the tapped
			// row even when the holder field points at another row.
			ViewHolder holder = (ViewHolder) view.getTag();;
			// A folded section opens with the down arrow and a background rounded only at the top;
			// an open one folds back to the right arrow and a fully rounded background.
			if (holder.curriculum2_ll_donw_part.getVisibility() == View.GONE) {
				holder.curriculum_title_right.setCompoundDrawables(btn_write_down, null, null, null);
				holder.curriculum2_ll_donw_part.setVisibility(View.VISIBLE);
				holder.rl_curriculum_title.setBackgroundResource(R.drawable.shape_bkg_blue2_top_left_right_round);
			} else {
				holder.curriculum_title_right.setCompoundDrawables(btn_write_right, null, null, null);
				holder.curriculum2_ll_donw_part.setVisibility(View.GONE);
				holder.rl_curriculum_title.setBackgroundResource(R.drawable.shape_bkg_blue2_round);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shared by getMyView and initDefaultView and reassigned on each getMyView call; onClick reads
	 * its holder from the view tag instead.
	 */
	ViewHolder holder;

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {

		// A new row inflates the item layout and caches its views in a ViewHolder kept as the
		// view's tag; a recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.fragment_baby_curriculum2_list_item, null);

			holder.curriculum_class = (TextView) convertView.findViewById(R.id.curriculum_class);
			holder.curriculum_simple_content = (TextView) convertView.findViewById(R.id.curriculum_simple_content);
			holder.curriculum_teacher = (TextView) convertView.findViewById(R.id.curriculum_teacher);
			holder.curriculum_time = (TextView) convertView.findViewById(R.id.curriculum_time);
			holder.curriculum_title = (TextView) convertView.findViewById(R.id.curriculum_title);
			holder.curriculum_title_left = (TextView) convertView.findViewById(R.id.curriculum_title_left);
			holder.curriculum_title_right = (TextView) convertView.findViewById(R.id.curriculum_title_right);
			holder.tv_curriculum_school_name = (TextView) convertView.findViewById(R.id.tv_curriculum_school_name);
			holder.curriculum2_ll_donw_part = (LinearLayout) convertView.findViewById(R.id.curriculum2_ll_donw_part);
			holder.rl_curriculum_title = (RelativeLayout) convertView.findViewById(R.id.rl_curriculum_title);

			holder.curriculum_you_qiantao = (TextView) convertView.findViewById(R.id.curriculum_you_qiantao);
			holder.curriculum_you_qiantui = (TextView) convertView.findViewById(R.id.curriculum_you_qiantui);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set on every bind, whether the row is new or recycled, and both clicks go
		// to onClick.
		holder.rl_curriculum_title.setOnClickListener(this);
		holder.curriculum_simple_content.setOnClickListener(this);

		course = courses.get(position);

		// Only usertype 0 and 1 are bound; any other value leaves the recycled view's texts and
		// visibility as they were, apart from the tags set after the switch.
		switch (course.usertype) {
		case 0:
			// The reset comes first because the steps below only ever make views visible, so a
			// recycled row could otherwise keep views shown for an earlier course.
			initDefaultView();

			// Any ampm value other than "am" gets the afternoon label.
			if(course.ampm.equals("am")){
				holder.curriculum_time.setText(am);
			}else{
				holder.curriculum_time.setText(pm);
			}
			
			// Only the first time slot is read. Row 0 gets the sign-in line and row youCount - 1
			// gets the sign-out line, each only when its time is above 0. With three usertype 0
			// courses listed first, row 0 shows sign-in and row 2 shows sign-out; with one such
			// course, both lines land on row 0.
			if (course2time != null && course2time.size() > 0) {
				if (position == 0) {
					if(course2time.get(0).sign_in_time>0){
						holder.curriculum_you_qiantao.setVisibility(View.VISIBLE);
						// The stored time is multiplied by 1000 to milliseconds before HH:mm
						// formatting, and the format string takes that time and the course's
						// userName.
						holder.curriculum_you_qiantao.setText(String.format(mContext.getResources().getString(R.string.c_signin_ui_12), DateTimeUtil.formatToHHmm(course2time.get(0).sign_in_time * 1000), course.userName));
					}
				}

				if (position == youCount - 1) {
					if(course2time.get(0).sign_out_time>0){
						holder.curriculum_you_qiantui.setVisibility(View.VISIBLE);
						holder.curriculum_you_qiantui.setText(String.format(mContext.getResources().getString(R.string.c_signin_ui_13), DateTimeUtil.formatToHHmm(course2time.get(0).sign_out_time * 1000), course.userName));
					}
				}
			}

			holder.curriculum_title.setText(course.title);

			// A usertype 0 row always starts folded, with the blank left icon and the right arrow.
			holder.curriculum2_ll_donw_part.setVisibility(View.GONE);
			holder.curriculum_title_left.setCompoundDrawables(btn_null, null, null, null);
			holder.curriculum_title_right.setCompoundDrawables(btn_write_right, null, null, null);

			if (!TextUtils.isEmpty(course.teacherName)) {
				holder.curriculum_teacher.setVisibility(View.VISIBLE);
				holder.curriculum_teacher.setText(course.teacherName);
			}

			if (!TextUtils.isEmpty(course.className)) {
				holder.curriculum_class.setVisibility(View.VISIBLE);
				holder.curriculum_class.setText(course.className);
			}

			if (!TextUtils.isEmpty(course.content)) {
				holder.curriculum_simple_content.setVisibility(View.VISIBLE);
				holder.curriculum_simple_content.setText(course.content);
			}

			break;

		case 1:
			initDefaultView();
			
			// A range shows only when both ends are above 0. For example, classbegin 1,000 and
			// classend 4,600 become 1,000,000 and 4,600,000 ms before formatting as HH:mm-HH:mm.
			if (course.classend > 0 && course.classbegin > 0)
				holder.curriculum_time.setText(DateTimeUtil.formatToHHmm(course.classbegin * 1000) + "-" + DateTimeUtil.formatToHHmm(course.classend * 1000));
			else
				holder.curriculum_time.setText("");
			// This default left icon may be replaced by the status loop below.
			holder.curriculum_title_left.setCompoundDrawables(btn_default, null, null, null);

			holder.tv_curriculum_school_name.setText(course.userName);

			holder.curriculum_title.setText(course.title);

			// Both bounds are in seconds and inclusive, so they are scaled to milliseconds to
			// compare with the clock. With classbegin 36,000 and classend 39,600, the row is
			// expanded with the down arrow while the clock reads from 36,000,000 to 39,600,000 ms,
			// and folded with the right arrow otherwise.
			if (System.currentTimeMillis() >= course.classbegin * 1000 && System.currentTimeMillis() <= course.classend * 1000) {
				initDefaultView();

				holder.tv_curriculum_school_name.setText(course.userName);

				holder.curriculum2_ll_donw_part.setVisibility(View.VISIBLE);
				holder.curriculum_title_right.setCompoundDrawables(btn_write_down, null, null, null);

				if (!TextUtils.isEmpty(course.teacherName)) {
					holder.curriculum_teacher.setVisibility(View.VISIBLE);
					holder.curriculum_teacher.setText(course.teacherName);
				}

				if (!TextUtils.isEmpty(course.className)) {
					holder.curriculum_class.setVisibility(View.VISIBLE);
					holder.curriculum_class.setText(course.className);
				}

				if (!TextUtils.isEmpty(course.content)) {
					holder.curriculum_simple_content.setVisibility(View.VISIBLE);
					holder.curriculum_simple_content.setText(course.content);
				}
			} else {
				initDefaultView();

				holder.tv_curriculum_school_name.setText(course.userName);
				holder.curriculum2_ll_donw_part.setVisibility(View.GONE);
				holder.curriculum_title_right.setCompoundDrawables(btn_write_right, null, null, null);

				if (!TextUtils.isEmpty(course.teacherName)) {
					holder.curriculum_teacher.setVisibility(View.VISIBLE);
					holder.curriculum_teacher.setText(course.teacherName);
				}

				if (!TextUtils.isEmpty(course.className)) {
					holder.curriculum_class.setVisibility(View.VISIBLE);
					holder.curriculum_class.setText(course.className);
				}

				if (!TextUtils.isEmpty(course.content)) {
					holder.curriculum_simple_content.setVisibility(View.VISIBLE);
					holder.curriculum_simple_content.setText(course.content);
				}

				if (!TextUtils.isEmpty(course.teacherName)) {
					holder.curriculum_teacher.setVisibility(View.VISIBLE);
					holder.curriculum_teacher.setText(course.teacherName);
				}

				if (!TextUtils.isEmpty(course.className)) {
					holder.curriculum_class.setVisibility(View.VISIBLE);
					holder.curriculum_class.setText(course.className);
				}

				if (!TextUtils.isEmpty(course.content)) {
					holder.curriculum_simple_content.setVisibility(View.VISIBLE);
					holder.curriculum_simple_content.setText(course.content);
				}
			}

			// Without status entries the row keeps the default left icon.
			if (course2types == null)
				break;

			// Every entry is checked; if several share this course's id, the last one's icon
			// stays.
			for (Courses2Type courses2Type : course2types) {

				if (courses2Type.id == course.id) {
					switch (courses2Type.type) {
					// Types 1, 2 and 3 each map to their own icon; any other type falls back to
					// the default icon.
					case 1:
						holder.curriculum_title_left.setCompoundDrawables(btn_qiandao, null, null, null);
						break;

					case 2:
						holder.curriculum_title_left.setCompoundDrawables(btn_kuangke, null, null, null);
						break;

					case 3:
						holder.curriculum_title_left.setCompoundDrawables(btn_qingjia, null, null, null);
						break;

					default:
						holder.curriculum_title_left.setCompoundDrawables(btn_default, null, null, null);
						break;
					}
				}

			}
			break;

		default:
			break;
		}

		// Tags are written after binding so onClick can read the course from the content view and
		// the holder from the title layout.
		holder.curriculum_simple_content.setTag(course);
		holder.rl_curriculum_title.setTag(holder);

		return convertView;
	}

	class ViewHolder {
		TextView tv_curriculum_school_name;
		TextView curriculum_time;
		TextView curriculum_title_right;
		TextView curriculum_class;
		TextView curriculum_teacher;
		TextView curriculum_simple_content;
		TextView curriculum_title_left;
		TextView curriculum_title;
		LinearLayout curriculum2_ll_donw_part;
		RelativeLayout rl_curriculum_title;
		TextView curriculum_you_qiantao;// 宝宝签到
		TextView curriculum_you_qiantui;// 宝宝签退
	}

	/**
	 * 是否没有数据
	 * 
	 * @return true-----没有数据 false----有数据
	 */
	public boolean checkDataNull() {
		// Only the map is checked, so a map holding an empty courses list still counts as having
		// data.
		if (courses2s == null || courses2s.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 重置每日课程数据
	 * 
	 * @param _courses2s
	 */
	public void resetDayData(Map<String, Object> _courses2s) {
		// 集合清空
		clearAndNotifyDataSetChanged();
		// The clear above has already emptied and dropped the previous map and its lists in place,
		// and has zeroed youCount, which the loop below counts up from.
		courses2s = _courses2s;

		// _courses2s must be non-null and hold a "courses" entry, since both are dereferenced
		// unchecked; if coursesState is absent, course2time and course2types stay null from the
		// clear.
		courses = (List<Courses2>) courses2s.get("courses");
		coursesState = (Courses2State) courses2s.get("coursesState");
		if (coursesState != null) {
			course2time = coursesState.kindergarten;
			course2types = coursesState.school;
		}

		for (Courses2 courses2 : courses) {
			if (courses2.usertype == 0) {
				youCount++;
			}
		}
	}

	@Override
	public void clearAndNotifyDataSetChanged() {
		// The base class is cleared first, then each collection is emptied in place before it is
		// dropped, so a caller still holding the map or its lists sees them emptied.
		super.clearAndNotifyDataSetChanged();
		if (courses2s != null) {
			courses2s.clear();
			courses2s = null;
		}
		if (courses != null) {
			courses.clear();
			courses = null;
		}

		if (course2types != null) {
			course2types.clear();
			course2types = null;
		}
		if (course2time != null) {
			course2time.clear();
			course2time = null;
		}
		youCount = 0;
	}

	@Override
	public void resetData(List<CurriculumMain> list) {
		// 集合清空
		// The list already shown, handed in again, is kept as CYBaseAdapter keeps it, and recounted.
		if (list != this.list) {
			clearAndNotifyDataSetChanged();
		}
		// This reset is needed here because the clear above is skipped when the same list is
		// handed in again.
		youCount = 0;
		this.list = list;

		// As in the constructor, only the first element's map is read.
		if (this.list != null && this.list.size() > 0) {
			courses2s = this.list.get(0).main;
		}

		if (courses2s != null && courses2s.size() > 0) {
			courses = (List<Courses2>) courses2s.get("courses");
			coursesState = (Courses2State) courses2s.get("coursesState");

			for (Courses2 courses2 : courses) {
				if (courses2.usertype == 0) {
					youCount++;
				}
			}

		}

		if (coursesState != null) {
			course2time = coursesState.kindergarten;
			course2types = coursesState.school;
		}

		// The refresh comes after the fields are rebuilt so getCount and getMyView see the new
		// courses.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
