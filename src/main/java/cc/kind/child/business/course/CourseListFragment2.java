/*
 * Shows one day's course schedule for the current baby's school in a list, and lets the user pick
 * another date on a calendar screen, switch school from an action sheet, or request and cancel a
 * course. fillData registers the fragment with the EventBus, creates the adapter and
 * CourseListModel, builds currentSchoolInfo from the account's baby info and queries today.
 * Results come back as CourseListEvent objects on the main thread. dispatchEvent routes them by
 * the isFinished, isSwitchStatus and isQuerySchools flags to the success, failure and finish
 * handlers. queryData does nothing until both the model and currentSchoolInfo exist. onDestroyView
 * undoes the registration and releases the model and adapter.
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
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.CourseParams;
import cc.kind.child.business.course.calendar.CalendarListActivity;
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
import com.childyun.sdk.bus.event.EventBus;

import java.util.List;

/**
 * Besides the date button, onClick also handles views with the row status id, whose tag must hold
 * the row position as an Integer.
 */
public class CourseListFragment2 extends BaseHomeFragment implements View.OnClickListener, EventListener<CourseListEvent> {

	private static final String TAG = "<CourseListFragment>";

	/**
	 * These values are compared with Course.status in switchStatus and written back in
	 * handleSuccessed; only DEFAULT, SNEDED and SUCCESS lead to any action.
	 */
	public static final int STATUS_DEFAULT = 0; //未开始
	public static final int STATUS_SNEDED = 1; //待取消
	public static final int STATUS_SUCCESS = 2; //已完成
	public static final int STATUS_FAIL = 3; //已失效
	public static final int STATUS_NOT_NEED = 4; //不需要上的课

	/**
	 * 日程表
	 */
	private ListView mListView;
	private TextView tv_date;
	private TextView tv_prompt;

	CourseListAdapter2 adapter;
	CourseListModel courseListModel;

	/**
	 * Held in milliseconds; it is divided by 1000 before it is sent to the model or formatted as
	 * the date label.
	 */
	long currentDateTime;

	/**
	 * A single confirm dialog is created lazily, and cancel() reconfigures it on every call so its
	 * confirm button acts on the course just tapped.
	 */
	ConfirmDialog niftyDialogBuilder;

	/**
	 * Stays null when the account has no baby info, and then queryData and school switching do
	 * nothing.
	 */
	SchoolInfo currentSchoolInfo;

	/**
	 * Null means the school list has not been loaded, so choiceSchool requests it first.
	 */
	List<SchoolInfo> schoolInfos;

	/**
	 * Kept parallel to schoolInfos, so the index of a tapped name is the index of its SchoolInfo.
	 */
	private String[] items;
	ActionSheetDialog listDialog;

	private CourseParams courseParams; //课程参数

	/**
	 * Keeps fillData from registering twice and onDestroyView from unregistering a listener that
	 * was never added.
	 */
	private boolean isRegistered; //事件是否已注册

	/**
	 * The babyid of the last query that carried one; it is handed to the calendar screen.
	 */
	private String tempBabyid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (fragmentCallbackListener != null) {
			fragmentCallbackListener.onFragmentCallBack(10);
		}
		return inflater.inflate(R.layout.fragment_course, null);
	}

	@Override
	protected void initView() {
		mListView = (ListView) getView().findViewById(R.id.common_view_lv);
		tv_date = (TextView) getView().findViewById(R.id.course_tv_date);
		tv_prompt = (TextView) getView().findViewById(R.id.common_view_tv_prompt);

		getCourseParams();
	}

	/**
	 * Falls back to a default CourseParams, so the adapter and canSwitchStatus are never given
	 * null.
	 */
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (adapter != null) {
					Course obj = (Course) adapter.getDataAtPosition(arg2);
					if (obj != null) {
						Intent intent = new Intent(activity, CourseListDetailActivity.class);
						intent.putExtra("INTENT_EXTRA_KEY_DATA", obj);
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
				intent.putExtra("type", "syllabus");
				intent.putExtra("tempBabyid", tempBabyid);
				// Request code 236 is the one onActivityResult checks for the picked date.
				startActivityForResult(intent, 236);
				TransitionType transitionType = TransitionType.TYPE_BOTTOM_IN;
				activity.overridePendingTransition(transitionType.getInAnimRes(), transitionType.getOutAnimRes());
				break;
			case R.id.course_list_item_tv_status:
				switchStatus(v);
				break;
			default:
				break;
		}
	}

	/**
	 * The first call loads the schools asynchronously; handleSuccessed then stores them and opens
	 * the dialog.
	 */
	public void choiceSchool() {
		if (schoolInfos != null) {
			showChoiceSchoolDialog();
		} else {
			if (courseListModel != null) {
				if (mLoadDialogManager != null) mLoadDialogManager.showLoading();
				courseListModel.querySchools();
			}
		}
	}

	private void showChoiceSchoolDialog() {
		// The dialog and its item names are built from the loaded list, and later calls reuse them
		// until a new list is loaded.
		if (listDialog == null) {
			items = new String[schoolInfos.size()];
			int i = 0;
			for (int n = schoolInfos.size(); i < n; i++) {
				items[i] = schoolInfos.get(i).name;
			}

			listDialog = new ActionSheetDialog(activity, true, activity.getString(R.string.c_course_ui_10), null, items, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The index is checked against the current list, because the dialog can
					// outlive the list it was built from.
					if (schoolInfos != null && arg2 >= 0 && arg2 < schoolInfos.size()) {
						SchoolInfo selected = schoolInfos.get(arg2);
						// A new query runs only when a school with a different userid is chosen;
						// picking the current school just closes the sheet.
						if (currentSchoolInfo != null && !currentSchoolInfo.userid.equals(selected.userid)) {
							currentSchoolInfo = selected;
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
		// Marks the current school, e.g. with names A, B, C and current name B the loop stops at
		// position 1.
		if (currentSchoolInfo != null && items != null) {
			int def_position = 0;
			for (String item : items) {
				if (item != null && item.equals(currentSchoolInfo.name)) {
					break;
				}
				def_position++;
			}
			listDialog.setCheckedPosition(def_position);
		}
		// Showing is skipped while the sheet is already up or the activity is finishing, and
		// exceptions from show are printed instead of thrown.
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
			EventBus.getDefault().register(this);
		}
		if (adapter == null) {
			// The adapter receives this fragment along with courseParams, which it is built from.
			adapter = new CourseListAdapter2(null, courseParams, this);
			mListView.setAdapter(adapter);
		}
		if (courseListModel == null) {
			courseListModel = new CourseListModel();
		}

		// The school must be resolved first, because queryData returns early while
		// currentSchoolInfo is null.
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
		if (resultCode == Activity.RESULT_OK && requestCode == 236 && data != null) {
			long dateTime = data.getLongExtra("INTENT_EXTRA_KEY_DATA", -1);
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "dateTime=====>" + dateTime);
			}
			// A missing extra gives -1, and any non-positive value is ignored.
			if (dateTime > 0) {
				queryData(dateTime);
			}
		}
	}

	/**
	 * Stores the date, refreshes the label, shows loading and sends the time in seconds, e.g.
	 * 90,500 ms becomes 90. The babyid overload is used only when the school entry has one.
	 */
	final void queryData(long dateTime) {
		if (courseListModel != null && currentSchoolInfo != null) {
			currentDateTime = dateTime;
			setDate();
			if (mLoadDialogManager != null) mLoadDialogManager.showLoading();
			if (currentSchoolInfo.babyid == null) {
				courseListModel.query(currentSchoolInfo.userid, currentDateTime / 1000);
			} else {
				courseListModel.query(currentSchoolInfo.userid, currentSchoolInfo.babyid, currentDateTime / 1000);
				tempBabyid = currentSchoolInfo.babyid;
			}
		}
	}

	private void setDate() {
		// The date text is built from seconds, while the weekday is built from the raw
		// milliseconds.
		String date = DateTimeUtil.parseTimestampToDateTime(currentDateTime / 1000);
		String week = DateTimeUtil.getWeek2(currentDateTime);
		tv_date.setText(String.format("%s %s", date, week));
	}

	public void onEventMainThread(final CourseListEvent event) {
		// 1: 异步事件处理
		dispatchEvent(event);
	}

	@Override
	public void dispatchEvent(CourseListEvent event) {
		// 2: 分发事件处理
		if (event != null) {
			if (LogUtils.DEBUG) {
				LogUtils.d(event.getClass().getName(), event.toString());
			}
			// A finished event only ends loading, but when it carries an error message that
			// message is also shown through handleFailed first.
			if (event.isFinished) {
				if (!TextUtils.isEmpty(event.errorMsg)) {
					handleFailed(event);
					handleFinished(event, true);
				} else {
					handleFinished(event, false);
				}
			} else {
				// For the other events, a null or empty result counts as failure. This covers a
				// status change with no course, a school query with no schools, and a list query
				// with no rows.
				if (event.isSwitchStatus) {
					if (event.isSuccessfully && event.course != null) {
						handleSuccessed(event);
					} else {
						handleFailed(event);
					}
				} else if (event.isQuerySchools) {
					if (event.schools != null && event.schools.size() > 0) {
						handleSuccessed(event);
					} else {
						handleFailed(event);
					}
				} else {
					if (event.result != null && event.result.size() > 0) {
						handleSuccessed(event);
					} else {
						handleFailed(event);
					}
				}
			}
		}
	}

	@Override
	public void handleSuccessed(CourseListEvent event) {
		// 3.1: 处理成功信息
		if (event.isSwitchStatus) {
			// "pass" marks the course as pending and uses one of its remaining slots; e.g. remain
			// 2 becomes 1, while remain 0 stays 0. Any other status sets the course back to
			// default and returns one slot.
			if ("pass".equals(event.requestStatus)) {
				event.course.status = STATUS_SNEDED;
				if (event.course.remain >= 1) {
					event.course.remain -= 1;
					event.course.formatterApplypass = null;
				}
				ToastUtils.showShortToast(R.string.c_course_msg_2);
			} else {
				event.course.status = STATUS_DEFAULT;
				event.course.remain += 1;
				event.course.formatterApplypass = null;
				ToastUtils.showShortToast(R.string.c_course_msg_3);
			}
			if (adapter != null) adapter.notifyDataSetChanged();

		} else if (event.isQuerySchools) {
			schoolInfos = event.schools;
			// The cached sheet is dropped so that showChoiceSchoolDialog rebuilds the names from
			// the new list.
			listDialog = null;
			showChoiceSchoolDialog();
		} else {
			if (tv_prompt.getVisibility() == View.VISIBLE) {
				tv_prompt.setVisibility(View.GONE);
			}
			if (adapter != null) adapter.resetData(event.result);
		}
	}

	@Override
	public void handleFailed(CourseListEvent event) {
		// 3.2: 处理失败信息
		if (event.isSwitchStatus) {
			if (!StringUtils.isEmpty(event.errorMsg)) {
				ToastUtils.showShortToast(event.errorMsg);
			}
		} else if (event.isQuerySchools) {
			if (!StringUtils.isEmpty(event.errorMsg)) {
				ToastUtils.showShortToast(event.errorMsg);
			}
		} else {
			// A failed list query empties the list. The prompt is shown only when there is an
			// error message.
			if (adapter != null) adapter.resetData(null);
			if (!TextUtils.isEmpty(event.errorMsg)) {
				tv_prompt.setText(event.errorMsg);
				tv_prompt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void handleFinished(CourseListEvent event, boolean hasError) {
		// Loading is dismissed only here, so every path that shows loading relies on a later
		// finished event.
		if (mLoadDialogManager != null) mLoadDialogManager.dismissLoading();
	}

	@Override
	public void needRefreshUI() {
		// The schools are dropped so the next choiceSchool loads them again. Params, school and
		// today's list are then reloaded from the current account.
		if (schoolInfos != null) {
			schoolInfos.clear();
			schoolInfos = null;
		}
		getCourseParams();
		getCurrentSchoolInfo();
		queryData(System.currentTimeMillis());
	}

	/**
	 * 能够取消课程
	 */
	private boolean canSwitchStatus(Course course) {
		boolean result = false;
		if (courseParams != null) {
			// Type 0 measures from classbegin, any other type from classend, plus
			// courseParams.time, all in seconds. E.g. begin 1000 with time -600 gives 400,000 ms,
			// which is passed to DateTimeUtil.beforeDateTime.
			long courseTime = ((courseParams.type == 0 ? course.classbegin : course.classend) + courseParams.time) * 1000L;
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "courseTime=====>" + courseTime);
			}
			result = DateTimeUtil.beforeDateTime(courseTime);
		}
		return result;
	}

	/**
	 * 1 : 还没有到上课的时间
	 * 2：在上课时间段
	 * 3：课程失效
	 */
	private int canSwitchStatus2(Course course) {
		int result = 3;
		// The client-corrected server time in milliseconds is compared with the course bounds in
		// seconds × 1000. E.g. begin 100 and end 200: 50,000 gives 1, 150,000 gives 2, and 250,000
		// gives 3.
		long currenttime = DateTimeUtil.getRealClientTime(DateTimeUtil.getServerTime());
		if (currenttime < course.classbegin * 1000L) {
			result = 1;
		} else if (course.classbegin * 1000L <= currenttime && currenttime <= course.classend * 1000L) {
			result = 2;
		}
		return result;
	}

	private void switchStatus(View v) {
		Object object = v.getTag();
		// The clicked view's tag must be the row position as an Integer; anything else is ignored.
		if (object == null || !(object instanceof Integer)) return;
		int position = (Integer) object;

		if (adapter != null) {
			Course obj = (Course) adapter.getDataAtPosition(position);
			if (obj != null) {
				// Only courses that have not started yet can be changed; running or expired
				// courses are left as they are.
				switch (canSwitchStatus2(obj)) {
					case 1:
						switch (obj.status) {
							case STATUS_DEFAULT:
								// A request is sent only while slots remain.
								if (obj.remain > 0) {
									if (courseListModel != null) {
										if (mLoadDialogManager != null) mLoadDialogManager.showLoading();
										courseListModel.switchStatus("pass", obj);
									}
								}
								break;

							case STATUS_SNEDED:
								if (obj.remain >= 0) {
									if (!canSwitchStatus(obj)) {
										ToastUtils.showShortToast(R.string.c_course_msg_5);
									} else {
										cancel(obj);
									}
								}
								break;
							case STATUS_SUCCESS:
								if (!canSwitchStatus(obj)) {
									ToastUtils.showShortToast(R.string.c_course_msg_5);
								} else {
									cancel(obj);
									if (obj.remain > 0) {
										if (!canSwitchStatus(obj)) {
											ToastUtils.showShortToast(R.string.c_course_msg_5);
										} else {
											cancel(obj);
										}
									}
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The confirm button closes the dialog and sends "abolish" for the course. The second button
	 * only closes it.
	 */
	private void cancel(final Course course) {
		if (niftyDialogBuilder == null) {
			niftyDialogBuilder = new ConfirmDialog(activity, R.style.dialog_untran);
		}
		niftyDialogBuilder.setTitleText(R.string.c_general_ui_1).setMessageText(R.string.c_course_ui_9).setCancelableOnTouchOutside(false).setDuration(300).setEffect(DialogAnimation.SlideBottom).setButton1Text(R.string.c_general_ui_83).setButton2Text(R.string.c_general_ui_2).setCustomView(R.layout.custom_view, activity).setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!activity.isFinishing()) {
					try {
						niftyDialogBuilder.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (courseListModel != null) {
					if (mLoadDialogManager != null) mLoadDialogManager.showLoading();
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
		// The adapter is set to null after it is destroyed, and every handler checks for null
		// before using it.
		if (isRegistered) EventBus.getDefault().unregister(this);
		isRegistered = false;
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
