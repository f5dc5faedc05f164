/*
 * Same detail screen as CourseListDetailActivity, built for one Course2 from the launching intent.
 * It fills the title, class, teacher, count and time range, then embeds a web fragment for the
 * course's content URL. initView stores the course, fillData uses it only when present, and the
 * top-left view finishes the activity.
 */
package cc.kind.child.business.course;

import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.base.BaseWebFragment;
import cc.kind.child.util.DateTimeUtil;

import java.io.Serializable;

/**
 * 课堂详情
 */
public class CourseListDetailActivity2 extends BaseSwipeBackFragmentActivity {
	private final String TAG = CourseListDetailActivity.class.getSimpleName();
	private Course2 course;

	@Override
	protected cc.kind.child.application.TransitionType initView() {
		setContentView(R.layout.activity_courselist_detail);
		// Only a Course2 under this key is used; any other value leaves course null, so no text is
		// set and fillData skips the fragment.
		Serializable mCourse = getIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
		if (mCourse != null && mCourse instanceof Course2) {
			course = (Course2) mCourse;
		}
		((TextView)findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_course_ui_8);
		TextView tv_course = (TextView) findViewById(R.id.course_list_detail_tv_course);
		TextView tv_class = (TextView) findViewById(R.id.course_list_detail_tv_class);
		TextView tv_name = (TextView) findViewById(R.id.course_list_detail_tv_name);
		TextView tv_count = (TextView) findViewById(R.id.course_list_detail_tv_count);
		TextView tv_datetime = (TextView)findViewById(R.id.course_list_item_tv_datetime);
		if (course != null) {
			tv_course.setText(course.title);
			tv_class.setText(course.class_title);
			tv_name.setText(course.teatitle);
			// Status 4 or an ended class gives an empty count line; otherwise remain is formatted
			// into c_course_ui_1.
			if(course.status == 4 || canSwitchStatus2(course) == 3)
				tv_count.setText("");
			else
				tv_count.setText(String.format(getString(R.string.c_course_ui_1),course.remain));

			tv_datetime.setText(String.format("%s~%s",
					DateTimeUtil.formatToHHmm(course.classbegin * 1000l),
					DateTimeUtil.formatToHHmm(course.classend * 1000l)));
		}
		// Handed back to the base class as this screen's transition type.
		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void setListener() {
		super.setListener();
		initTopLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void fillData() {
		super.fillData();
		// Relies on the course stored by initView; it stays null if the extra was missing or of
		// another type.
		if (course != null) {
			BaseWebFragment baseWebFragment = new BaseWebFragment();
			baseWebFragment.setWebUrl(course.content_Url);
			// Progress display and page-driven title updates are disabled, so the title set in
			// initView stays.
			baseWebFragment.setProgressEnabled(false);
			baseWebFragment.setUpdateTitleFromPage(false);
			commitFragment(R.id.course_list_detail_fl, baseWebFragment);
		}
	}

	/**
	 * 是否显示限时操作 1 未开始 2 开始 3结束
	 */
	private int canSwitchStatus2(final Course2 mCourse) {
		// Phase of the class against server-adjusted now: 1 before classbegin, 2 from classbegin
		// to classend inclusive, otherwise 3; both times are multiplied by 1000 as longs.
		final long timeNow = DateTimeUtil.getRealClientTime(DateTimeUtil.getServerTime());
		int result = 3;
		if (timeNow < (mCourse.classbegin * 1000l))
			result = 1;
		else if ((mCourse.classbegin * 1000l) <= timeNow && timeNow <= (mCourse.classend * 1000l))
			result = 2;
		return result;
	}
}
