/*
 * Shows a pull-to-refresh list of courses for one day and lets the parent sign a child up for a
 * course or cancel a sign-up. fillData creates the model, registers once on the EventBus and loads
 * the course rules; putExtraNetParams adds user, baby and day to every list request. Taps on an
 * item's status view go through switchStatus, which checks the course stage and the cancel
 * deadline before asking the model to "pass" or "abolish". Results come back as CourseListEvent2
 * through onEventMainThread, and dispatchEvent routes them to the success, failure and finish
 * handlers, which update the course in place and refresh the adapter. onDestroyView unregisters
 * and releases the model and adapter.
 */
package cc.kind.child.business.course;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.CourseParams;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.childyun.sdk.listener.EventListener;
import com.childyun.sdk.bus.event.EventBus;

import java.util.List;
import java.util.Map;

public class CourseListFragmentContent extends CYPullToUpdateListFragment<Course2>
        implements OnClickListener, EventListener<CourseListEvent2> {

    private final static String TAG = "<CourseListFragmentContent>";

    /**
     * 默认
     */
    public final static int STATUS_DEFAULT = 0;
    /**
     * Status after a sign-up request has gone through; handleSuccessed sets it when a "pass"
     * switch succeeds.
     */
    public final static int STATUS_SNEDED = 1;
    public final static int STATUS_SUCCESS = 2;
    public final static int STATUS_FAIL = 3;
    /**
     * 不需要
     */
    public final static int STATUS_NOT_NEED = 4;

    /**
     * Override values set by the host fragment; when empty, putExtraNetParams uses the baby and
     * kindergarten ids from the account's BabyInfo instead.
     */
    String babyid;
    private String userid;
    /**
     * Day to load, in seconds since the epoch; 0 or less means "now" when the request is built.
     */
    private long dateTime = 0;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    CourseListModel2 courseListModel;

    private CourseListAdapter3 adapter;

    private List<Course2> list;

    /**
     * Guards the EventBus registration so a second fillData does not register twice; cleared in
     * onDestroyView so a new view registers again.
     */
    private boolean isRegistered;

    @Override
    protected void fillData() {
        super.fillData();
        // The model is kept across refreshes; getCourseParams runs on every fill so the cancel
        // rules follow the current account.
        if (courseListModel == null) {
            courseListModel = new CourseListModel2();
        }
        if (!isRegistered) {
            isRegistered = true;
            EventBus.getDefault().register(this);
        }
        getCourseParams();
    }

    @Override
    public ListPageType getFragmentType() {
        return ListPageType.TYPE_CURRICULUM;
    }

    @Override
    public AutoLoadingListAdapter<Course2> newAdapter(
            List<Course2> list) {
        adapter = new CourseListAdapter3(activity, list, this);
        return adapter;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public List<Course2> parseData(String data) {
        // Kept in a field as well as returned.
        list = JsonUtil.parseDataList(data, Course2.class);
        return list;
    }

    @Override
    public void putExtraNetParams(int itemNum,
                                  Map<String, String> params) {
        // With no BabyInfo no parameters are added at all, even if userid, babyid or dateTime were
        // set.
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            if (TextUtils.isEmpty(userid)) {
                params.put("userid", babyInfo.getKindergarten_id());
            } else {
                params.put("userid", userid);
            }

            if (TextUtils.isEmpty(babyid)) {
                params.put("babyid", babyInfo.getBaby_id());
            } else {
                params.put("babyid", babyid);
            }

            // The server expects seconds: dateTime 0 falls back to System.currentTimeMillis() /
            // 1000, e.g. 1,700,000,000,123 ms becomes "1700000000".
            if (dateTime > 0) {
                params.put("times", Long.toString(dateTime));
            } else {
                params.put("times", Long.toString(System.currentTimeMillis()
                        / 1000L));
            }

        }
    }

    @Override
    public void initPromptView() {
        initPromptView(getView());
    }

    @Override
    public void onClick(View v) {
        // The status view carries its list position as its plain tag, while the item view carries
        // its Course2 under the R.id.course tag key.
        switch (v.getId()) {
            case R.id.course_list_item_tv_status:// 课程状态
                switchStatus(v);
                break;
            case R.id.fragment_course_list_item2:// 课程表详情
                if (adapter != null) {
                    Course2 course = (Course2)
                            v.getTag(R.id.course);
                    if (course != null) {
                        Intent intent = new Intent(activity, CourseListDetailActivity2.class);
                        intent.putExtra("INTENT_EXTRA_KEY_DATA", course);
                        IntentUtils.startActivity(activity,
                                intent, TransitionType.TYPE_LEFT_IN);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换状态
     *
     * @param view:TextView
     */
    private void switchStatus(View view) {

        // The tag must be an Integer list position; anything else is ignored.
        Object object = view.getTag();
        if (object != null && object instanceof Integer) {
            int index = (int) object;
            if (adapter != null) {
                Course2 course = adapter.getDataAtPosition(index);
                if (course != null) {
                    // Only a course that has not started can change status; stage 2 (in progress)
                    // and 3 (ended) fall through with no action or message.
                    switch (canSwitchStatus2(course)) {
                        case 1:// 课程未开始
                            switch (course.status) {
                                case STATUS_DEFAULT:// 默认（可报名）
                                    // A full course (remain 0) does nothing. Otherwise the load
                                    // dialog is shown before the request and is closed by
                                    // handleFinished when the model posts its finished event.
                                    if (course.remain > 0) {
                                        if (courseListModel != null) {
                                            if (mLoadDialogManager != null) {
                                                mLoadDialogManager
                                                        .showDialog();
                                            }
                                            courseListModel.switchStatus("pass",
                                                    course, babyid);
                                        }
                                    }
                                    break;
                                case STATUS_SNEDED:// 已报名
                                    // Cancelling needs the deadline from canSwitchStatus; after it
                                    // the user only gets the c_course_msg_5 toast.
                                    if (canSwitchStatus(course)) {
                                        cancel(course);
                                    } else {
                                        ToastUtils
                                                .showShortToast(R.string.c_course_msg_5);
                                    }
                                    break;
                                case STATUS_SUCCESS:
                                    if (canSwitchStatus(course)) {
                                        cancel(course);
                                        if (course.remain > 0) {
                                            if (canSwitchStatus(course)) {
                                                cancel(course);
                                            } else {
                                                ToastUtils
                                                        .showShortToast(R.string.c_course_msg_5);
                                            }
                                        }
                                    } else {
                                        ToastUtils
                                                .showShortToast(R.string.c_course_msg_5);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 3://已结束
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 课程所处阶段
     *
     * @param course
     * @return 1 课程未开始，2 课程进行中，3 课程已结束
     */
    private int canSwitchStatus2(Course2 course) {
        // Current time in milliseconds is compared with classbegin and classend, which are in
        // seconds and so scaled by 1000. Both ends are inclusive, so a time equal to classend
        // still counts as in progress (2).
        long timeMillis = DateTimeUtil.getRealClientTime(DateTimeUtil
                .getServerTime());// 当前客户端时间
        long beginMillis = course.classbegin * 1000L;// 开始时间
        long endMillis = course.classend * 1000L;// 结束时间
        if (timeMillis < beginMillis) {//课程未开始
            return 1;
        } else if (beginMillis <= timeMillis && timeMillis <= endMillis) {//课程开始
            return 2;
        } else {//课程结束
            return 3;
        }
    }

    /**
     * 可以切换状态
     *
     * @param course
     * @return true 可以修改状态
     */
    private boolean canSwitchStatus(Course2 course) {
        // Returns false when courseParams is still null, which is the case until fillData has
        // called getCourseParams.
        boolean canSwitchStatus = false;
        if (courseParams != null) {
            long startTime = 0L;// 课程时间加后台时间参数(秒)
            // type 0 measures the deadline from the course start, any other type from its end;
            // time is an offset in seconds. Example: classbegin 5000 and time 600 give startTime
            // 5600, checked as 5,600,000 ms by DateTimeUtil.beforeDateTime.
            if (courseParams.type == 0) {
                startTime = course.classbegin + courseParams.time;
            } else {
                startTime = course.classend + courseParams.time;
            }
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "courseTime=====>" + startTime
                        * 1000L);
            }
            canSwitchStatus = DateTimeUtil.beforeDateTime(startTime * 1000L);
        }
        return canSwitchStatus;
    }

    private CourseParams courseParams;

    private void getCourseParams() {
        // Falls back to a default CourseParams so that canSwitchStatus never sees null after the
        // first fill.
        courseParams = null;
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            courseParams =
                    babyInfo.getCourseParams();
        }
        if (courseParams == null) {
            courseParams = new CourseParams();
        }
    }


    /**
     * Created once on the first cancel and reused; each call sets its buttons again so button 1
     * acts on the course just passed in.
     */
    ConfirmDialog niftyDialogBuilder;

    /**
     * 取消报名
     */
    private void cancel(final Course2 course) {
        if (niftyDialogBuilder == null) {
            niftyDialogBuilder = new ConfirmDialog(
                    activity, R.style.dialog_untran);
        }
        niftyDialogBuilder.withTitle(R.string.c_general_ui_1)
                .withMessage(R.string.c_course_ui_9)
                .withCancelable(false)
                .withDuration(300)
                .withEffect(DialogAnimation.SlideBottom)
                .withButton1Text(R.string.c_general_ui_83)
                .withButton2Text(R.string.c_general_ui_2)
                .withCustomView(R.layout.custom_view, activity)
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss and show are skipped while the activity is finishing and wrapped
                        // in try/catch, so a window that is already gone only logs a stack trace.
                        if (!activity.isFinishing()) {
                            try {
                                niftyDialogBuilder.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Confirming sends "abolish" for the captured course; the load dialog
                        // stays until the finished event arrives.
                        if (courseListModel != null) {
                            if (mLoadDialogManager != null) {
                                mLoadDialogManager
                                        .showDialog();
                            }
                            courseListModel.switchStatus("abolish",
                                    course, babyid);
                        }
                    }
                }).setButton2Click(new OnClickListener() {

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

    /**
     * EventBus entry point; the MainThread suffix lets the handlers touch views directly.
     */
    public void onEventMainThread(CourseListEvent2 event) {
        dispatchEvent(event);
    }

    //事件处理器（分发消息）
    @Override
    public void dispatchEvent(CourseListEvent2 event) {
        // isFinished is checked before the other flags, so an event marked finished only closes
        // the load dialog, plus the failure handling when errorMsg is set. The rest are tried as
        // status switch, then school query, then list refresh.
        if (event != null) {
            if (LogUtils.DEBUG) {
                LogUtils.d(event.getClass().getName(), event
                        .toString());
            }
            if (event.isFinished) {//结束
                if (!TextUtils.isEmpty(event.errorMsg)) {
                    handleFailed(event);
                    handleFinished(event, true);// 异常结束LoadDialog
                } else {
                    handleFinished(event, false);// 正常结束LoadDialog
                }
            } else if (event.isSwitchStatus) {
                // A switch counts as successful only if it also carries the course, because
                // handleSuccessed changes that object.
                if (event.isSuccessfully && event.course != null) {
                    handleSuccessed(event);
                } else {
                    handleFailed(event);
                }
            } else if (event.isQuerySchools) {//查询学校
                if (event.schools != null && event.schools.size() > 0) {
                    handleSuccessed(event);
                } else {
                    handleFailed(event);
                }
            } else {// 刷新
                // 加载数据
                if (event.result != null && event.result.size() > 0) {
                    handleSuccessed(event);
                } else {
                    handleFailed(event);
                }
            }
        }
    }

    @Override
    public void handleSuccessed(CourseListEvent2 event) {//事件处理成功
        // Changes the course from the event, which is the one passed to the model. Any
        // requestStatus other than "pass" is treated as a cancel.
        if (event.isSwitchStatus) {
            if ("pass".equals(event.requestStatus)) {
                event.course.status = STATUS_SNEDED;
                // remain is only lowered from 1 or more, so it never goes below 0.
                // formatterApplypass is cleared so it is built again for the new count.
                if (event.course.remain >= 1) {
                    event.course.remain--;
                    event.course.formatterApplypass = null;
                }
                ToastUtils.showShortToast(R.string.c_course_msg_2);
            } else {
                event.course.status = STATUS_DEFAULT;
                event.course.remain++;
                event.course.formatterApplypass = null;
                ToastUtils.showShortToast(R.string.c_course_msg_3);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any event that is not a status switch ends here and replaces the whole list with
            // event.result, hiding an earlier empty or error prompt.
            if (tv_prompt.getVisibility() == View.VISIBLE) {
                tv_prompt.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter
                        .resetData((List<Course2>)
                                event.result);
            }
        }
    }

    @Override
    public void handleFailed(CourseListEvent2 event) {
        // Switch and school-query failures only show a toast and keep the list as it is.
        if (event.isSwitchStatus) {
            if (!StringUtils.isEmpty(event.errorMsg)) {
                ToastUtils.showShortToast(event.errorMsg);
            }
        } else if (event.isQuerySchools) {
            if (!StringUtils.isEmpty(event.errorMsg)) {
                ToastUtils.showShortToast(event.errorMsg);
            }
        } else {
            // A failed or empty load clears the list; the prompt text changes only when errorMsg
            // is set, so an empty result without a message leaves tv_prompt as it was.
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
    public void handleFinished(CourseListEvent2 event, boolean hasError) {
        // Called for every finished event, with or without an error, so each showDialog before a
        // model request is paired with this dismiss.
        if (mLoadDialogManager != null) {
            mLoadDialogManager.dismissDialog();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away so later events do not reach views that no longer
        // exist.
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
        if (courseListModel != null) {
            courseListModel.onDestroy();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroyView();
    }
}
