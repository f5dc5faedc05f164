/*
 * Shows the courses of one kindergarten for one day and lets the user apply for a course or cancel
 * an application. fillData registers the fragment on the event bus, creates the adapter and model,
 * and takes the current school from the baby info. It then queries today's courses. Every model
 * result comes back as a CourseListEvent through onEventMainThread, and dispatchEvent routes it by
 * its flags to handleSuccessed, handleFailed or handleFinished. The day is changed through
 * CalendarListActivity and onActivityResult, the school through choiceSchool. onDestroyView undoes
 * the bus registration and releases the model and adapter.
 */
package cc.kind.child.business.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.CourseParams;
import cc.kind.child.business.course.calendar.CalendarListActivity;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.childyun.sdk.listener.EventListener;

import java.util.List;

public class CourseListFragment extends BaseHomeFragment implements View.OnClickListener, EventListener<CourseListEvent> {
    private static final String TAG = "<CourseListFragment>";
    /**
     * Ensures the bus registration in fillData happens once per view; onDestroyView resets it so a
     * recreated view registers again.
     */
    private boolean isRegistered;

    private ListView mListView;
    /**
     * Taken from the baby info, or a default instance. canSwitchStatus uses its type and time to
     * decide whether a course's status may still change.
     */
    private CourseParams courseParams;
    private TextView tv_date;
    private TextView tv_prompt;

    /**
     * 0:默认;1:已提交申请;2:申请被通过;3:审核未通过;
     */
    public final static int STATUS_DEFAULT = 0;
    public final static int STATUS_SNEDED = 1;
    public final static int STATUS_SUCCESS = 2;
    public final static int STATUS_FAIL = 3;
    /**
     * 4:不需要申请
     */
    public final static int STATUS_NOT_NEED = 4;


    CourseListAdapter adapter;

    CourseListModel courseListModel;
    /**
     * Selected day in milliseconds. It is divided by 1000 for the query, and it is kept so that
     * picking another school re-queries the same day.
     */
    long currentDateTime;

    /**
     * Null means the list is not loaded yet. choiceSchool then loads it first, and needRefreshUI
     * drops it so it is loaded again.
     */
    List<SchoolInfo> schoolInfos;
    SchoolInfo currentSchoolInfo;
    ActionSheetDialog listDialog;
    /**
     * School names in the same order as schoolInfos, so a dialog index maps to the same school in
     * both.
     */
    private String[] items;
    /**
     * Confirmation dialog created on the first cancel and reconfigured on every later one.
     */
    ConfirmDialog niftyDialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        return view;
    }


    @Override
    protected void initView() {
        mListView = (ListView) getView().findViewById(R.id.common_view_lv);
        tv_date = (TextView) getView().findViewById(R.id.course_tv_date);
        tv_prompt = (TextView) getView().findViewById(R.id.common_view_tv_prompt);
        // After this call courseParams is never null, because getCourseParams falls back to a new
        // instance.
        getCourseParams();
    }

    private void getCourseParams() {
        courseParams = null;
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            courseParams = babyInfo.getCourseParams();
        }
        if (courseParams == null) {
            courseParams = new CourseParams();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        getView().findViewById(R.id.course_iv_showdate).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // Rows with no data at that position are ignored. Otherwise the course is
                    // passed to the detail screen under the same extra key the calendar result
                    // uses.
                    final Course course = (Course) adapter.getDataAtPosition(position);
                    if (course != null) {
                        Intent intent = new Intent(activity, CourseListDetailActivity.class);
                        intent.putExtra("INTENT_EXTRA_KEY_DATA", course);
                        IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_iv_showdate:
                Intent intent = new Intent(activity, CalendarListActivity.class);
                // Request code 236 is the one onActivityResult checks for the picked date.
                startActivityForResult(intent, 236);
                TransitionType type = TransitionType.TYPE_BOTTOM_IN;
                // Applied right after starting the activity, so the calendar opens with the
                // bottom-in animation.
                activity.overridePendingTransition(type.getInAnimRes(), type.getOutAnimRes());
                break;
            // Status views in the list rows reach this method because the adapter receives this
            // fragment as a listener. Their tag holds the row position.
            case R.id.course_list_item_tv_status:
                switchStatus(v);
                break;
        }
    }


    /**
     * If schools are loaded, shows the picker at once. Otherwise it starts the school query, and
     * the successful isQuerySchools event opens the picker from handleSuccessed.
     */
    public void choiceSchool() {
        if (schoolInfos != null) {
            showChoiceSchoolDialog();
        } else {
            if (courseListModel != null) {
                if (mLoadDialogManager != null)
                    mLoadDialogManager.showDialog();
                courseListModel.querySchools();
            }
        }
    }

    private void showChoiceSchoolDialog() {
        // The dialog and its items are built from the school list present at that time and reused
        // until a new list is loaded.
        if (listDialog == null) {
            items = new String[schoolInfos.size()];
            int count = 0;
            for (SchoolInfo sinfo : schoolInfos) {
                items[count] = sinfo.name;
                count++;
            }
            listDialog = new ActionSheetDialog(activity, true, activity.getString(R.string.c_course_ui_10), null, items, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (schoolInfos != null && position >= 0 && position < schoolInfos.size()) {
                        SchoolInfo schoolInfo = schoolInfos.get(position);
                        // Re-queries only when the chosen school's userid differs from the current
                        // one. Picking the same school, or having no current school, only closes
                        // the dialog.
                        if (currentSchoolInfo != null && !currentSchoolInfo.userid.equals(schoolInfo.userid)) {
                            currentSchoolInfo = schoolInfo;
                            queryData(currentDateTime);
                        }
                    }
                    if (listDialog != null && listDialog.isShowing() && !activity.isFinishing()) {
                        try {
                            listDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        // Marks the current school by matching its name. With names [A, B, C] and current B,
        // position is 1; if names repeat, the first match wins.
        if (currentSchoolInfo != null && items != null) {
            int position = 0;
            for (String info : items) {
                if (info != null && info.equals(currentSchoolInfo.name)) {
                    break;
                }
                position++;
            }
            listDialog.setCheckedPosition(position);
        }

        // Shown only when not already showing and the activity is alive; exceptions thrown while
        // showing are printed and swallowed.
        if (!listDialog.isShowing() && !activity.isFinishing()) {
            try {
                listDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void fillData() {
        super.fillData();
        if (!isRegistered) {
            isRegistered = true;
            com.childyun.sdk.bus.event.EventBus.getDefault().register(this);
        }

        // The adapter is created once per view and the model once, both reused on later fillData calls.
        if (adapter == null) {
            adapter = new CourseListAdapter(null, courseParams, this);
            mListView.setAdapter(adapter);
        }

        if (courseListModel == null) {
            courseListModel = new CourseListModel();
        }
        // The school is reset from the baby info on every fillData, so a school picked earlier is
        // replaced by the baby's own kindergarten.
        getCurrentSchoolInfo();
        queryData(System.currentTimeMillis());
    }

    private void getCurrentSchoolInfo() {
        currentSchoolInfo = null;
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            currentSchoolInfo = new SchoolInfo();
            currentSchoolInfo.name = babyInfo.getKindergarten_name();
            currentSchoolInfo.userid = babyInfo.getKindergarten_id();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 236) {
            if (data != null) {
                // A missing extra yields -1, and the dateTime > 0 check below then skips the
                // query.
                long dateTime = data.getLongExtra("INTENT_EXTRA_KEY_DATA", -1);
                if (LogUtils.DEBUG) {
                    LogUtils.d(TAG, "dateTime=====>" + dateTime);
                }

                if (dateTime > 0) {
                    queryData(dateTime);
                }
            }
        }
    }

    /**
     * Does nothing until both the model and a current school exist, for example before fillData or
     * when there is no baby info. currentDateTime changes only when a query is actually sent.
     */
    final void queryData(long dateTime) {
        if (courseListModel != null && currentSchoolInfo != null) {
            currentDateTime = dateTime;
            setDate();
            if (mLoadDialogManager != null)
                mLoadDialogManager.showDialog();
            // The model gets seconds: 1500 ms becomes 1 s, because integer division drops the
            // remainder.
            courseListModel.query(currentSchoolInfo.userid, currentDateTime / 1000);
        }
    }

    private void setDate() {
        // The date text is built from seconds, the weekday from the millisecond value.
        String date = DateTimeUtil.parseTimestampToDateTime(currentDateTime / 1000);
        String week = DateTimeUtil.getWeek2(currentDateTime);
        tv_date.setText(String.format("%s %s", date, week));
    }

    /**
     * Receives posted CourseListEvents from the bus this fragment registers on and handles them
     * through the same path as dispatchEvent callers.
     */
    public void onEventMainThread(CourseListEvent event) {
        dispatchEvent(event);
    }

    @Override
    public void dispatchEvent(CourseListEvent event) {
        if (event != null) {
            if (LogUtils.DEBUG) {
                LogUtils.d(event.getClass().getName(), event.toString());
            }
            // Finished events are checked first and return early. They only close the loading
            // dialog, but a finished event carrying an error message is also reported as a
            // failure.
            if (event.isFinished) {
                if (TextUtils.isEmpty(event.errorMsg)) {
                    handleFinished(event, false);
                } else {
                    handleFailed(event);
                    handleFinished(event, true);
                }
                return;
            }
            // A status change counts as success only when it reports success and carries its
            // course, since handleSuccessed edits that course.
            if (event.isSwitchStatus) {
                if (event.isSuccessfully && event.course != null) {
                    handleSuccessed(event);
                } else {
                    handleFailed(event);
                }
                return;
            }
            if (event.isQuerySchools) {
                if (event.schools != null && event.schools.size() > 0) {
                    handleSuccessed(event);
                } else {
                    handleFailed(event);
                }
                return;
            }
            // Anything left is a course-list result. A null or empty list is handled as a failure,
            // which clears the list.
            if (event.result != null && event.result.size() > 0) {
                handleSuccessed(event);
            } else {
                handleFailed(event);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleSuccessed(CourseListEvent event) {
        if (event.isSwitchStatus) {
            // "pass" sets status 1 (STATUS_SNEDED) and uses one remaining place, but only if one
            // is left, so remain never goes below 0: 3 becomes 2, 0 stays 0. Any other request
            // status sets status 0 and returns a place.
            if ("pass".equals(event.requestStatus)) {
                event.course.status = 1;
                if (event.course.remain >= 1) {
                    event.course.remain = event.course.remain - 1;
                    event.course.formatterApplypass = null;
                }
                ToastUtils.showShortToast(R.string.c_course_msg_2);
            } else {
                event.course.status = 0;
                event.course.remain = event.course.remain + 1;
                event.course.formatterApplypass = null;
                ToastUtils.showShortToast(R.string.c_course_msg_3);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.isQuerySchools) {
            // The picker is dropped so showChoiceSchoolDialog rebuilds it and its items from the
            // new list.
            schoolInfos = event.schools;
            listDialog = null;
            showChoiceSchoolDialog();
        } else {
            // A non-empty result hides any earlier error prompt before the list is filled.
            if (tv_prompt.getVisibility() == View.VISIBLE) {
                tv_prompt.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.resetData((List<Course>) event.result);
            }
        }
    }

    @Override
    public void handleFailed(CourseListEvent event) {
        // Failed status changes and school queries only show a toast. A failed course query also
        // empties the list and shows the error in the prompt; with an empty message the prompt is
        // left unchanged.
        if (event.isSwitchStatus) {
            if (!StringUtils.isEmpty(event.errorMsg)) {
                ToastUtils.showShortToast(event.errorMsg);
            }
        } else if (event.isQuerySchools) {
            if (!StringUtils.isEmpty(event.errorMsg)) {
                ToastUtils.showShortToast(event.errorMsg);
            }
        } else {
            if (adapter != null) {
                adapter.resetData(null);
            }
            if (!TextUtils.isEmpty(event.errorMsg)) {
                tv_prompt.setText(event.errorMsg);
                tv_prompt.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void handleFinished(CourseListEvent event, boolean isError) {
        // Both success and error end by closing the loading dialog opened when the request was
        // sent.
        if (mLoadDialogManager != null)
            mLoadDialogManager.dismissDialog();
    }

    @Override
    public void needRefreshUI() {
        // Dropping the school list makes the next choiceSchool fetch it again for the refreshed
        // account data.
        if (schoolInfos != null) {
            schoolInfos.clear();
            schoolInfos = null;
        }
        getCourseParams();
        getCurrentSchoolInfo();
        queryData(System.currentTimeMillis());
    }

    private boolean canSwitchStatus(Course course) {
        // Stays false when there are no course params, which forbids any status change.
        boolean canSwitch = false;
        if (courseParams != null) {
            //开始/结束
            long mixTime = courseParams.type == 0 ? course.classbegin : course.classend;
            mixTime += courseParams.time;
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "courseTime=====>" + mixTime * 1000);
            }
            canSwitch = DateTimeUtil.beforeDateTime(mixTime * 1000);
        }
        return canSwitch;

    }

    private void switchStatus(View v) {
        Object o = v.getTag();
        // Only an Integer tag is accepted as the row position; anything else is ignored.
        if (o != null && o instanceof Integer) {
            int position = (Integer) o;
            if (adapter != null) {
                Course course = (Course) adapter.getDataAtPosition(position);
                if (course != null) {
                    // Default or failed courses are applied for with "pass" when inside the time
                    // window and a place remains. Sent or approved courses go through a
                    // confirmation before "abolish". STATUS_NOT_NEED and any other status do
                    // nothing.
                    switch (course.status) {
                        case STATUS_DEFAULT:
                        case STATUS_FAIL:
                            if (!canSwitchStatus(course)) {
                                ToastUtils.showShortToast(R.string.c_course_msg_4);
                                return;
                            }
                            if (course.remain > 0) {
                                if (courseListModel != null) {
                                    if (mLoadDialogManager != null)
                                        mLoadDialogManager.showDialog();
                                    courseListModel.switchStatus("pass", course);
                                }
                            } else {
                                ToastUtils.showShortToast(R.string.c_course_ui_13);
                            }
                            break;
                        case STATUS_SNEDED:
                        case STATUS_SUCCESS:
                            if (!canSwitchStatus(course)) {
                                ToastUtils.showShortToast(R.string.c_course_msg_5);
                                return;
                            }

                            cancel(course);
                            break;
                    }
                }
            }
        }
    }

    private void cancel(final Course course) {
        if (niftyDialogBuilder == null) {
            niftyDialogBuilder = new ConfirmDialog(activity, R.style.dialog_untran);
        }

        // The dialog is reused, but both buttons get new listeners on each call, so they act on
        // the course passed to this call.
        niftyDialogBuilder.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_course_ui_9).withCancelable(false).withDuration(300)
                .withEffect(DialogAnimation.SlideBottom)
                .withButton1Text(R.string.c_general_ui_83)
                .withButton2Text(R.string.c_general_ui_2)
                .withCustomView(R.layout.custom_view, activity)
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the cancel request is sent, whether or not
                        // the model still exists.
                        if (!activity.isFinishing()) {
                            try {
                                niftyDialogBuilder.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (courseListModel != null) {
                            if (mLoadDialogManager != null)
                                mLoadDialogManager.showDialog();
                            // The result arrives as a status-change event, and its non-"pass"
                            // branch in handleSuccessed resets the course to status 0.
                            courseListModel.switchStatus("abolish", course);
                        }
                    }
                }).setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    try {
                        niftyDialogBuilder.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        if (!activity.isFinishing()) {
            try {
                niftyDialogBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no event reaches a destroyed view. The adapter is nulled so the
        // next fillData builds one for the new ListView; the model is released but kept and
        // reused.
        if (isRegistered) {
            com.childyun.sdk.bus.event.EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
        if (courseListModel != null) {
            courseListModel.onDestroy();
        }
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        super.onDestroyView();
    }
}
