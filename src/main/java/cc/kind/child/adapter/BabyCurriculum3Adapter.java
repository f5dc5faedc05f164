/*
 * Feeds a list with one day's courses, taken from a map that holds a "courses" list and an
 * optional "coursesState" object, and draws each course as a card that can fold open. Rows with
 * usertype 0 show a fixed am or pm label and, on the first and last such rows, sign times from the
 * first kindergarten entry. Rows with usertype 1 show a begin-end time range, open their lower
 * part while the current time falls inside that range, and take a left icon from the matching
 * school entry. The adapter is its own click listener: tapping the title row folds or opens the
 * card, and tapping the content text opens the detail screen. resetDayData swaps in a new day's
 * map after emptying the old collections.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Courses2;
import cc.kind.child.bean.Courses2State;
import cc.kind.child.bean.Courses2Time;
import cc.kind.child.bean.Courses2Type;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.BabyCurriculumDetailActivity;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;

import java.util.List;
import java.util.Map;

public class BabyCurriculum3Adapter extends BaseAdapter implements View.OnClickListener {
    protected FragmentActivity activity;
    private List<Courses2> courses;
    private Map<String, Object> courses2s;
    private Courses2State coursesState;
    private List<Courses2Type> course2types;
    private List<Courses2Time> course2time;
    /**
     * Shared by getView and initDefaultView, so initDefaultView always acts on the row currently
     * being bound; it must be set by getView before initDefaultView runs.
     */
    ViewHolder holder;

    /**
     * The course of the row being bound; getView stores it in the content view's tag so onClick
     * can find it later.
     */
    private Courses2 course;
    /**
     * Number of usertype 0 courses. getView puts the sign-out line on position youCount - 1, so it
     * lands on the last such row only when those rows lead the list.
     */
    private int youCount = 0;
    /**
     * Both labels are read once, at construction, from the context held by ComponentHolder rather
     * than from the activity.
     */
    private final String am = ComponentHolder.getComponent().getContext().getString(R.string.c_class_ui_2);
    private final String pm = ComponentHolder.getComponent().getContext().getString(R.string.c_class_ui_3);
    private Context mContext;

    /**
     * Loaded once in the constructor with bounds set, because setCompoundDrawables draws a
     * drawable only within bounds it has already been given.
     */
    private Drawable btn_default;
    private Drawable btn_qiandao;
    private Drawable btn_kuangke;
    private Drawable btn_qingjia;
    private Drawable btn_qingdao_new;
    private Drawable btn_qiantui_new;
    private Drawable btn_write_right;
    private Drawable btn_write_down;
    private Drawable btn_null;

    /**
     * The map must contain a non-null "courses" list, or the counting loop below throws a
     * NullPointerException. "coursesState" may be missing; course2time and course2types then stay
     * null, and getView skips the sign lines and status icons.
     */
    public BabyCurriculum3Adapter(Map<String, Object> courses2s, FragmentActivity activity) {
        this.activity = activity;
        this.courses2s = (Map<String, Object>) courses2s;
        this.courses = (List<Courses2>) courses2s.get("courses");
        this.coursesState = (Courses2State) courses2s.get("coursesState");
        // For example, usertypes [0, 0, 1] give youCount 2, so the sign-out line goes on position
        // 1.
        for (Courses2 course : courses) {
            if (course.usertype == 0) {
                youCount++;
            }
        }
        if (coursesState != null) {
            this.course2time = coursesState.kindergarten;
            this.course2types = coursesState.school;
        }
        this.mContext = ComponentHolder.getComponent().getContext();
        Resources res = mContext.getResources();
        btn_default = res.getDrawable(R.drawable.btn_default);
        // Each drawable's bounds are its minimum size, so every icon keeps its own natural size
        // next to the text.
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


    @Override
    public int getCount() {
        // courses is null after clearAndNotifyDataSetChanged, which gives an empty list rather
        // than an exception.
        return courses != null ? courses.size() : 0;
    }

    /**
     * Only the map is tested: it is true after a clear, which nulls the map, or for an empty map.
     * An empty "courses" list inside a non-empty map still counts as data.
     */
    public boolean checkDataNull() {
        return courses2s == null || courses2s.size() == 0;
    }

    /**
     * Clearing first also resets youCount to 0, so the recount below starts fresh instead of
     * adding to the previous day's count.
     */
    public void resetDayData(Map<String, Object> courses2s) {
        // The old map and lists are emptied in place, so the new map must not be the same object
        // as the current one, or it would be cleared before it is read.
        clearAndNotifyDataSetChanged();
        this.courses2s = (Map<String, Object>) courses2s;
        this.courses = (List<Courses2>) courses2s.get("courses");
        this.coursesState = (Courses2State) courses2s.get("coursesState");
        // When the new map has no state, course2time and course2types stay null from the clear
        // above, so the old day's icons and sign times cannot carry over.
        if (coursesState != null) {
            this.course2time = coursesState.kindergarten;
            this.course2types = coursesState.school;
        }
        for (Courses2 course : courses) {
            if (course.usertype == 0) {
                youCount++;
            }
        }
    }

    /**
     * Each collection is cleared before its reference is dropped. Since course2time and
     * course2types are the same list objects as the state's kindergarten and school fields, those
     * fields are emptied too.
     */
    public void clearAndNotifyDataSetChanged() {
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
        // Without this reset, the counts would build up across days and move the sign-out line to
        // a wrong position.
        youCount = 0;


    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the course; a caller that needs the course must index
        // the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated and are then cached in the row's
        // tag; a recycled row keeps whatever state its previous course left on it.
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
            //签到/签退时间
            holder.curriculum_you_qiantao = (TextView) convertView.findViewById(R.id.curriculum_you_qiantao);
            holder.curriculum_you_qiantui = (TextView) convertView.findViewById(R.id.curriculum_you_qiantui);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners are set again on each bind, which is harmless; onClick tells the two views
        // apart by id.
        holder.rl_curriculum_title.setOnClickListener(this);
        holder.curriculum_simple_content.setOnClickListener(this);
        course = courses.get(position);
        // usertype selects how the row is drawn; any value other than 0 or 1 leaves the recycled
        // row as it was, apart from the tags set at the end.
        switch (course.usertype) {
            case 0:
                // Hides the optional views first, because a recycled row may still show the
                // previous row's sign lines, teacher, class or content.
                initDefaultView();
                // ampm must not be null; any value other than "am" shows the pm label.
                if (course.ampm.equals("am")) {
                    holder.curriculum_time.setText(am);
                } else {
                    holder.curriculum_time.setText(pm);
                }
                //签到 和 签退
                if (course2time != null && course2time.size() > 0) {
                    // Times are in seconds and are multiplied by 1000 to give milliseconds; for
                    // example, sign_in_time 1,000,000 is passed as 1,000,000,000 to formatToHHmm.
                    if (position == 0 && course2time.get(0).sign_in_time > 0) {
                        holder.curriculum_you_qiantao.setVisibility(View.VISIBLE);
                        holder.curriculum_you_qiantao.setText(String.format (mContext.getResources().getString(R.string.c_signin_ui_12), DateTimeUtil.formatToHHmm(course2time.get(0).sign_in_time * 1000), course.userName));
                    }
                    if (position == youCount - 1 && course2time.get(0).sign_out_time > 0) {
                        holder.curriculum_you_qiantui.setVisibility(View.VISIBLE);
                        holder.curriculum_you_qiantui.setText(String.format (mContext.getResources().getString(R.string.c_signin_ui_13), DateTimeUtil.formatToHHmm(course2time.get(0).sign_out_time * 1000), course.userName));
                    }
                }
                holder.curriculum_title.setText(course.title);
                // usertype 0 cards always start folded, with the right-pointing icon.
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

                // Both ends must be positive; otherwise the time is blank. For example, begin 3600
                // and end 7200 seconds are shown as two HH:mm values joined by "-".
                if (course.classend > 0 && course.classbegin > 0) {
                    holder.curriculum_time.setText(new StringBuilder(String.valueOf(DateTimeUtil.formatToHHmm(course.classbegin * 1000))).append("-").append(DateTimeUtil.formatToHHmm(course.classend * 1000)).toString());
                } else {
                    holder.curriculum_time.setText("");
                }
                // This is the fallback icon, kept when no school entry matches the course id.
                holder.curriculum_title_left.setCompoundDrawables(btn_default, null, null, null);
                holder.tv_curriculum_school_name.setText(course.userName);
                holder.curriculum_title.setText(course.title);
                // The card opens while now lies within [begin, end] in milliseconds, ends
                // included. With both ends at 0, now <= 0 fails, so the card stays folded.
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
                    // Outside the class window the card is drawn folded, with the right-pointing
                    // icon.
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
                //设置课程状态图标
                if (course2types != null) {
                    for (Courses2Type courses2Type : course2types) {
                        if (courses2Type.id == course.id) {
                            switch (courses2Type.type) {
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
                }
                break;
            default:
                break;
        }
        // The tags carry everything onClick needs: the content view holds the course and the title
        // row holds its ViewHolder, so no position lookup is needed.
        holder.curriculum_simple_content.setTag(course);
        holder.rl_curriculum_title.setTag(holder);
        return convertView;
    }

    /**
     * Resets only visibility and the school name. The lower part, the right icon and the title
     * background are set by the caller or by onClick.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_curriculum_title:
                ViewHolder holder = (ViewHolder) v.getTag();
                // The current visibility of the lower part is the toggle state. Opening it
                // switches to the background rounded only at the top, and folding it goes back to
                // the fully rounded one; getView never changes this background.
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
            case R.id.curriculum_simple_content:
                Courses2 course = (Courses2) v.getTag();
                // Returns quietly if the content view has no course in its tag.
                if (course == null) {
                    return;
                }
                Intent intent = new Intent(activity, BabyCurriculumDetailActivity.class);
                // The whole course is sent as an extra, so Courses2 must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("INTENT_EXTRA_KEY_DATA", course);
                IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the row's child views. It is an inner class, so each instance also keeps a reference
     * to this adapter.
     */
    class ViewHolder {
        RelativeLayout rl_curriculum_title;
        TextView curriculum_title;
        TextView curriculum_class;

        TextView curriculum_time;
        TextView curriculum_teacher;
        TextView curriculum_simple_content;
        TextView curriculum_title_left;
        TextView curriculum_title_right;
        TextView tv_curriculum_school_name;
        LinearLayout curriculum2_ll_donw_part;
        TextView curriculum_you_qiantao;
        TextView curriculum_you_qiantui;
    }
}
