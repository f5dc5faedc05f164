/*
 * Builds each row of a course list from Course2 items: title, teacher, class, a time range and a
 * right-hand status area whose text and colors depend on both the current server-adjusted time and
 * the course's status code. The constructor loads strings, a color and drawables once from the
 * application context. getMyView inflates or recycles a row and stores its ViewHolder in the
 * shared holder field. It then calls initRightStatus to reset the status area before the chosen
 * branch restyles it. Clicks on the row and on the status button go to one listener supplied by
 * the caller.
 */
package cc.kind.child.business.course;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;

import java.util.List;

/**
 * 课程列表Adapter
 */
public class CourseListAdapter3 extends AutoLoadingListAdapter<Course2> {

    private Activity activity;
    private Course2 course;
    /**
     * Scratch state for the row being bound: getMyView overwrites holder and course on every call,
     * and initRightStatus reads holder, so holder only points at the right row while getMyView is
     * running.
     */
    private ViewHolder holder;

    /**
     * Template resolved from string resources in the constructor; String.format fills it with
     * course.remain.
     */
    private String formatterCount;

    /**
     * Status labels loaded once in the constructor; each stays null when no context was available.
     */
    private String formatterStatus_0;
    private String formatterStatus_1;
    private String formatterStatus_2;
    private String formatterStatus_3;
    private String formatterStatus_4;
    private String formatterStatus_5;
    private String formatterStatus_6;
    private String formatterStatus_7;
    private String formatterStatus_8;

    private Context mContext;

    /**
     * Text color applied to the course title of every row.
     */
    private int courseColor1;
    /**
     * Opaque white as ARGB, used for label text on the colored round buttons.
     */
    private final int bt_font_wite=0XFFFFFFFF;
    /**
     * Joins the formatted start and end times with a tilde.
     */
    private final String formatterSymbolDate = "%s~%s";

    private Drawable nameDrawable1;
    private Drawable classDrawable1;
    private Drawable clockDrawable1;
    /**
     * One listener serves both the whole row and the status button; the tags set in getMyView let
     * it tell which item was clicked.
     */
    private View.OnClickListener clickListener;

    public CourseListAdapter3(Activity activity, List<Course2> mList, View.OnClickListener clickListener) {
        // Keeps a reference to the caller's list rather than a copy, so the adapter and the caller
        // share the same items.
        this.list = mList;
        this.activity = activity;
        mContext = ComponentHolder.getComponent().getContext();
        this.clickListener = clickListener;

        Context mContext = ComponentHolder.getComponent().getContext();
        // Without a context every resource field keeps its default of null or zero.
        if(mContext != null){
            formatterCount = mContext.getString(R.string.c_course_ui_14);

            formatterStatus_0 = mContext.getString(R.string.c_course_ui_2);

            formatterStatus_1 = mContext.getString(R.string.c_course_ui_3);
            formatterStatus_2 = mContext.getString(R.string.c_course_ui_4);
            formatterStatus_3 = mContext.getString(R.string.c_course_ui_5);

            formatterStatus_4 = mContext.getString(R.string.c_course_ui_7);

            formatterStatus_5 = mContext.getString(R.string.c_course_ui_11);
            formatterStatus_6 = mContext.getString(R.string.c_course_ui_12);
            formatterStatus_7 =mContext.getString(R.string.c_course_ui_13);
            formatterStatus_8 = mContext.getString(R.string.c_course_ui_15);

            Resources res = mContext.getResources();
            this.courseColor1 = res.getColor(R.color.color_course_item_text1);

            this.nameDrawable1 = res.getDrawable(R.drawable.btn_name_1);
            // A Drawable has empty bounds until they are set, so each one is given a size here.
            this.nameDrawable1.setBounds(0, 0, nameDrawable1.getMinimumWidth(), nameDrawable1.getMinimumHeight());

            this.classDrawable1 = res.getDrawable(R.drawable.btn_class_1);
            this.classDrawable1.setBounds(0, 0, classDrawable1.getMinimumWidth(), classDrawable1.getMinimumHeight());

            this.clockDrawable1 = res.getDrawable(R.drawable.btn_clock_1);
            this.clockDrawable1.setBounds(0, 0, classDrawable1.getMinimumWidth(), classDrawable1.getMinimumHeight());

        }

    }

    /**
     * Puts the status area back to its defaults: note invisible, count gone and empty, and the
     * status label white and empty on the plain background. Recycled rows keep the previous item's
     * styling, so every case in getMyView's switch calls this before applying its own look.
     */
    private void initRightStatus() {
        holder.tv_note.setVisibility(View.INVISIBLE);
        holder.tv_note.setTextColor(Color.BLACK);

        holder.tv_count.setVisibility(View.GONE);
        holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.color_course_green));
        holder.tv_count.setText("");

        holder.tv_status.setTextColor(bt_font_wite);
        holder.tv_status.setText("");
        holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);

    }

    /**
     * 是否显示限时操作 1 未开始 2 开始 3结束
     */
    private int canSwitchStatus2(final Course2 mCourse) {
        // classbegin and classend are multiplied by 1000 with a long literal before comparing with
        // timeNow, so the product is a long. Example: classbegin 1000 and classend 4600 give
        // 1,000,000 and 4,600,000; timeNow 500,000 returns 1, 2,000,000 returns 2, and 5,000,000
        // returns 3.
        final long timeNow = DateTimeUtil.getRealClientTime(DateTimeUtil.getServerTime());
        // Starts at 3 so any time that fits neither test counts as ended; both ends of the class
        // window count as in progress.
        int result = 3;
        if (timeNow < (mCourse.classbegin * 1000l))
            result = 1;
        else if ((mCourse.classbegin * 1000l) <= timeNow && timeNow <= (mCourse.classend * 1000l))
            result = 2;
        return result;
    }


    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only for a new row; a recycled row brings its
        // ViewHolder back through its tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.fragment_course_list_item2, null);
            holder = new ViewHolder();
            holder.tv_course = (TextView) convertView.findViewById(R.id.course_list_item_tv_course);
            holder.tv_name = (TextView) convertView.findViewById(R.id.course_list_item_tv_name);
            holder.tv_class = (TextView) convertView.findViewById(R.id.course_list_item_tv_class);
            holder.tv_note = (TextView) convertView.findViewById(R.id.course_list_item_tv_note);
            holder.tv_date = (TextView) convertView.findViewById(R.id.course_list_item_tv_datetime);
            holder.tv_count = (TextView)convertView.findViewById(R.id.course_list_item_tv_count);
            holder.tv_status = (TextView) convertView.findViewById(R.id.course_list_item_tv_status);

            // Attached once per inflated row, since the listener never changes.
            holder.tv_status.setOnClickListener(clickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(clickListener);
        // Both tags are refreshed on every bind, so a recycled view reports its current position
        // and Course2 to the click listener.
        holder.tv_status.setTag(position);
        course = list.get(position);
        convertView.setTag(R.id.course, course);

        holder.tv_course.setTextColor(courseColor1);
        holder.tv_course.setText(course.title);
        holder.tv_name.setText(course.teatitle.trim());
        holder.tv_class.setText(course.class_title);

        // The formatted strings are cached on the item and built only while null, so each Course2
        // is formatted once; set them back to null to have them rebuilt after its times or count
        // change.
        if(course.formatterApplypass == null)
            course.formatterApplypass = String.format(formatterCount,course.remain);

        if(course.formatterDate == null)
            course.formatterDate = String.format(formatterSymbolDate,
                    DateTimeUtil.formatToHHmm(course.classbegin * 1000l),
                    DateTimeUtil.formatToHHmm(course.classend * 1000l));

        holder.tv_date.setText(course.formatterDate);

        // 限制操作
        switch (canSwitchStatus2(course)) {
            // A status outside 0 to 4 matches no inner case, so initRightStatus is not called and
            // the status area keeps its current look.
            case 1:
                // 未开始：按课程状态显示
                switch (course.status) {
                    case 0:
                        initRightStatus();
                        // With places left, the note, the count and the green round button are
                        // shown. At zero or below only the status label changes, to red on the
                        // plain background, and the note and count stay hidden from the reset.
                        if(course.remain > 0){
                            holder.tv_note.setVisibility(View.VISIBLE);
                            holder.tv_note.setTextColor(Color.BLACK);
                            // This second call replaces the black set just above, so the note ends
                            // up gray2.
                            holder.tv_note.setTextColor(mContext.getResources().getColor(R.color.gray2));


                            holder.tv_count.setVisibility(View.VISIBLE);
                            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.color_course_green));
                            holder.tv_count.setText(course.remain + "");

                            holder.tv_status.setTextColor(bt_font_wite);
                            holder.tv_status.setText(formatterStatus_0);
                            holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_green_round);

                            holder.tv_note.setText(formatterCount);

                            System.out.println();
                        }
                        else{
                            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_course_red));
                            holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
                            holder.tv_status.setText(formatterStatus_7);
                        }


                        break;
                    // Statuses 1 and 2 share the red round button with the formatterStatus_2 label
                    // and differ only in the note text.
                    case 1:
                        initRightStatus();
                        holder.tv_note.setVisibility(View.VISIBLE);
                        holder.tv_note.setTextColor(mContext.getResources().getColor(R.color.color_course_blue));
                        holder.tv_status.setTextColor(bt_font_wite);
                        holder.tv_status.setText(formatterStatus_2);
                        holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_red_round);

                        holder.tv_note.setText(formatterStatus_5);
                        break;
                    case 2:
                        initRightStatus();
                        holder.tv_note.setVisibility(View.VISIBLE);
                        holder.tv_note.setTextColor(mContext.getResources().getColor(R.color.color_course_blue));
                        holder.tv_note.setText(formatterStatus_4);

                        holder.tv_status.setTextColor(bt_font_wite);
                        holder.tv_status.setText(formatterStatus_2);
                        holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_red_round);
                        break;
                    // Statuses 3 and 4 hide the note and show a colored label on the plain
                    // background: yellow formatterStatus_3 or blue formatterStatus_1.
                    case 3:
                        initRightStatus();
                        holder.tv_note.setVisibility(View.INVISIBLE);
                        holder.tv_note.setTextColor(mContext.getResources().getColor(R.color.color_course_green));
                        holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_course_yellow));
                        holder.tv_status.setText(formatterStatus_3);
                        holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
                        break;
                    case 4:
                        initRightStatus();
                        holder.tv_note.setVisibility(View.INVISIBLE);

                        holder.tv_note.setTextColor(Color.BLACK);

                        holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_course_blue));
                        holder.tv_status.setText(formatterStatus_1);
                        holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
                        break;

                }
                break;
            case 2:// 课堂中
                // Once class has begun, the label depends only on time: green formatterStatus_8
                // while in progress, gray formatterStatus_6 after the end.
                initRightStatus();
                holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
                holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_course_green));
                holder.tv_status.setText(formatterStatus_8);
                break;
            case 3: // 已结束
                initRightStatus();
                holder.tv_status.setBackgroundResource(R.drawable.selector_bkg_item);
                holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_course_gray));
                holder.tv_status.setText(formatterStatus_6);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public void onDestroy() {
        // After the base cleanup, drops the references to the activity and the last bound row and
        // holder.
        super.onDestroy();
        course = null;
        holder = null;
        activity = null;
    }

    /**
     * Holds the seven TextViews of one inflated row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_course;
        TextView tv_name;
        TextView tv_class;
        TextView tv_note;
        TextView tv_date;
        TextView tv_count;
        TextView tv_status;
    }

}
