/*
 * Shows one course passed in the intent. fillData either loads the course's content_url in an
 * embedded BaseWebFragment or puts its plain content in a text view. If the extra is missing or is
 * not a Courses2, courses stays null and only the title bar is shown.
 */
package cc.kind.child.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Courses2;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.base.BaseWebFragment;

import java.io.Serializable;

/**
 * 宝宝课程详情:
 * <p>
 * 宝宝课程详情页面
 *
 * @class BabyCurriculumDetailActivity
 * @Package cc.kind.child.ui.activity
 */
public class BabyCurriculumDetailActivity extends BaseSwipeBackFragmentActivity {
    private final String TAG = "BabyCurriculumDetailActivity";
    private Courses2 courses;
    private TextView contentView;

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_babycurriculum_detail);
        // The course is read from the "INTENT_EXTRA_KEY_DATA" extra. Any other type leaves courses
        // null.
        Serializable serializable = getIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
        if (serializable != null && serializable instanceof Courses2) {
            courses = (Courses2) serializable;
        }
        contentView = (TextView) findViewById(R.id.tv_content);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_menu_ui_13);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void setListener() {
        super.setListener();
        initTopLeftView(new FinishOnClickListener(this));
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (courses != null) {
            // 如果有URL, 显示webView的课程详情, 否则直接显示内容
            if (!TextUtils.isEmpty(courses.content_url)) {
                BaseWebFragment fragment = new BaseWebFragment();
                // 文字直接隐藏
                contentView.setVisibility(View.GONE);
                fragment.setWebUrl(courses.content_url);
                // Progress display and page-driven title updates are turned off, so the fixed
                // title set in initView stays in place.
                fragment.setProgressEnabled(false);
                fragment.setUpdateTitleFromPage(false);
                commitFragment(R.id.course_list_detail_fl, fragment);
            } else {
                // Visibility is set explicitly here, so the text view shows whatever its layout
                // default is.
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(courses.content);
            }
        }
    }
}
