/*
 * Hosts the course list as a child fragment and lets the user change its day through a calendar
 * screen and its school through a picker. onCreateView reads the current school from the account
 * and prepares a content fragment for today, and initView commits it into R.id.curriculum_main;
 * the transaction started in onCreateView is only committed there. A new date (request 236) or a
 * different school builds a fresh CourseListFragmentContent with the day in seconds plus the
 * school's babyid and userid, and replaces the old one. choiceSchool loads the school list in the
 * background and shows it in an ActionSheetDialog.
 */
package cc.kind.child.business.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.business.course.calendar.CalendarListActivity;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.view.ActionSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseListFragmentMain extends BaseHomeFragment implements OnClickListener {

    private static final String TAG = "<CourseListFragmentMain>";

    /**
     * The transaction is replaced with a new one for each later swap, since a committed
     * transaction cannot be reused.
     */
    FragmentManager fm;

    FragmentTransaction ft;

    CourseListFragmentContent clfContent;

    private TextView tv_date;

    /**
     * The shown day in milliseconds; the content fragment receives it divided by 1000.
     */
    long currentDateTime;

    /**
     * Built from BabyInfo with only name and userid; babyid stays unset until a school is picked
     * from the list.
     */
    SchoolInfo currentSchoolInfo;

    List<SchoolInfo> schoolInfos;

    private String tempBabyid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentCallbackListener != null) {
            fragmentCallbackListener.onFragmentCallBack(10);
        }

        getCurrentSchoolInfo();

        fm = getFragmentManager();
        ft = fm.beginTransaction();

        // No babyid or userid is set here, so the first list falls back to the account's own ids.
        clfContent = new CourseListFragmentContent();
        // 当前日期（秒）
        currentDateTime = System.currentTimeMillis();
        clfContent.setDateTime(currentDateTime / 1000);
        return inflater.inflate(R.layout.fragment_curriculum_main, null);
    }

    @Override
    protected void initView() {
        tv_date = (TextView) getView().findViewById(R.id.course_tv_date);
        // tv_date must be found before setDate, which writes into it.
        setDate();
        tv_prompt = (TextView) getView().findViewById(R.id.common_view_tv_prompt);
        ft.replace(R.id.curriculum_main, clfContent);
        ft.commit();
    }

    @Override
    protected void setListener() {
        super.setListener();
        getView().findViewById(R.id.course_iv_showdate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 修改日期
            case R.id.course_iv_showdate:
                // 启动模态日历
                intent = new Intent(activity, CalendarListActivity.class);
                // Passes the babyid of the current school, which is null while the school came
                // from getCurrentSchoolInfo.
                tempBabyid = currentSchoolInfo.babyid;
                intent.putExtra("type", "syllabus");
                intent.putExtra("tempBabyid", tempBabyid);
                // 236 ties the calendar result to onActivityResult.
                startActivityForResult(intent, 236);
                TransitionType typeL = TransitionType.TYPE_BOTTOM_IN;
                activity.overridePendingTransition(typeL.getInAnimRes(), typeL.getOutAnimRes());
                break;
            default:
                break;
        }

    }

    //查询所有学校
    public void choiceSchool() {
        new BaseTask<Void, Void, List<SchoolInfo>>() {

            @Override
            protected List<SchoolInfo> doInBackground(Void... params) {
                BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
                Map<String, String> params2 = new HashMap<>();
                // The list is requested for the account's baby, whatever school is shown.
                params2.put("babyid", babyInfo.getBaby_id());
                String[] strs = NetUtils.postRequest(
                        ComponentHolder.getComponent().getContext(),
                        R.string.url_setCompany, params2);
                List<SchoolInfo> schoolInfos = null;
                // strs[0] is the server's result code and strs[1] its data; for any code but
                // "IM_000" null is returned and onPostExecute shows nothing.
                if ("IM_000".equals(strs[0])) {
                    String data = strs[1];
                    schoolInfos = JsonUtil.parseDataList(data,
                            SchoolInfo.class);
                }
                return schoolInfos;
            }

            @Override
            protected void onPostExecute(List<SchoolInfo> result) {
                if (result != null) {
                    schoolInfos = result;
                    // A new list needs a new dialog; one still showing the old names is closed.
                    if (listDialog != null && listDialog.isShowing()) {
                        listDialog.dismiss();
                    }
                    listDialog = null;
                    showChoiceSchoolDialog();
                }
            }

        }.start();
    }

    ActionSheetDialog listDialog;

    private String[] items;

    final void showChoiceSchoolDialog() {
        // Built when no dialog is held. items keeps the school names of the list it was built from.
        if (listDialog == null) {
            // The names are read in list order, so a dialog position maps straight to the same
            // index in schoolInfos.
            items = new String[schoolInfos.size()];
            for (int i = 0, length = schoolInfos.size(); i < length; i++) {
                items[i] = schoolInfos.get(i).name;
            }
            listDialog = new ActionSheetDialog(activity, true,
                    activity.getString(R.string.c_course_ui_10), null, items,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Schools are told apart by userid: picking the one already shown only
                            // closes the dialog. With no current school nothing changes either.
                            if (schoolInfos != null
                                    && position >= 0
                                    && position < schoolInfos.size()) {
                                SchoolInfo schoolInfo = schoolInfos
                                        .get(position);
                                if (currentSchoolInfo != null) {
                                    if (!currentSchoolInfo.userid
                                            .equals(schoolInfo.userid)) {
                                        currentSchoolInfo = schoolInfo;
                                        // A newly picked school starts again at today, not at the
                                        // date chosen in the calendar.
                                        clfContent = new CourseListFragmentContent();
                                        currentDateTime = System.currentTimeMillis();
                                        setDate();
                                        clfContent.setDateTime(currentDateTime / 1000);
                                        clfContent.setBabyid(currentSchoolInfo.babyid);
                                        clfContent.setUserid(currentSchoolInfo.userid);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.curriculum_main, clfContent);
                                        ft.commit();
                                    }
                                }
                            }
                            if (listDialog != null && listDialog.isShowing()) {
                                if (!activity.isFinishing()) {
                                    try {
                                        listDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
        if (currentSchoolInfo != null) {
            if (items != null) {
                // Marks the current school by name: with items ["A", "B"] and current "B" the
                // index is 1. With no match the loop ends with index equal to items.length.
                int index = 0;
                for (String string : items) {
                    if (string != null && string.equals(currentSchoolInfo.name)) {
                        break;
                    }
                    index++;
                }
                listDialog.setSelectedIndex(index);
            }
        }
        // show is skipped if the dialog is already open or the activity is finishing.
        if (!listDialog.isShowing()) {
            if (!activity.isFinishing()) {
                try {
                    listDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
    }

    private void getCurrentSchoolInfo() {
        // Reset to null when the account has no BabyInfo.
        currentSchoolInfo = null;
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            currentSchoolInfo = new SchoolInfo();
            currentSchoolInfo.name = babyInfo
                    .getKindergarten_name();
            currentSchoolInfo.userid = babyInfo
                    .getKindergarten_id();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 236) {// 日历成功
            if (data != null) {
                // The calendar returns milliseconds; a missing extra gives -1, and that or 0
                // leaves the current list unchanged.
                long dateTime = data.getLongExtra(
                        "INTENT_EXTRA_KEY_DATA", -1L);
                if (LogUtils.DEBUG) {
                    LogUtils.d(TAG, "dateTime=====>" + dateTime);
                }
                if (dateTime > 0) {
                    clfContent = new CourseListFragmentContent();

                    currentDateTime = dateTime;
                    setDate();
                    clfContent.setDateTime(currentDateTime / 1000);
                    // The current school's ids are carried over so the new day is loaded for the
                    // same school.
                    clfContent.setBabyid(currentSchoolInfo.babyid);
                    clfContent.setUserid(currentSchoolInfo.userid);

                    ft = fm.beginTransaction();
                    ft.replace(R.id.curriculum_main, clfContent);
                    ft.commit();
                }
            }
        }
    }

    final void setDate() {
        // parseTimestampToDateTime gets seconds while getWeek2 gets milliseconds; the label is the
        // date, a space, then the weekday.
        String date = DateTimeUtil.parseTimestampToDateTime(currentDateTime
                / 1000L);
        String week = DateTimeUtil.getWeek2(currentDateTime);
        tv_date.setText(String.format("%s %s", date, week));
    }

    @Override
    public void needRefreshUI() {
        // Drops the cached school list and reloads the current school from the account; the
        // content fragment already shown is not replaced.
        if (schoolInfos != null) {
            schoolInfos.clear();
            schoolInfos = null;
        }
        getCurrentSchoolInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
