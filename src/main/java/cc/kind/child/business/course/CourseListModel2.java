/*
 * Runs course-schedule and subscription requests in the background for Course2 items and reports
 * them as CourseListEvent2 posts on the event bus. Each public method starts a BaseTask.
 * doInBackground calls NetUtils.postRequest, treats reply[0] as the status code and reply[1] as
 * the payload or error text, and may post a data event. onPostExecute then posts a closing event
 * with isFinished and the returned error text, which is null on success. A second switchStatus
 * overload accepts an explicit baby id that overrides the logged-in baby's id.
 */
package cc.kind.child.business.course;

import android.content.Context;
import android.text.TextUtils;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.NetUtils;

import com.childyun.sdk.bus.event.EventBus;
import com.childyun.sdk.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 课程表 - 模块
 * 
 */
public class CourseListModel2 extends BaseModel {
	/** 查询培养机构
	 * 
	 */
	public void querySchools() {
		// The background result is an error string, where null means success. onPostExecute turns
		// it into the closing event.
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String errorMessage = null;
				BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				// With no logged-in baby, nothing is sent and the login message is returned, so
				// only the closing event appears.
				if (baby == null) {
					errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
				} else {
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("babyid", baby.getBaby_id());
					
					String[] reply = NetUtils.postRequest(
							ComponentHolder.getComponent().getContext(), 
							R.string.url_setCompany, 
							paramMap);
					// Only "IM_000" counts as success; reply[1] then holds the JSON payload,
					// otherwise the error text.
					if ("IM_000".equals(reply[0])) {
						// Parsing happens before the recycled check. A recycled model therefore
						// still parses the reply but posts nothing, and the null return also stops
						// onPostExecute at its own check.
						List<SchoolInfo> list = JsonUtil.parseDataList(reply[1], SchoolInfo.class);
						if (CourseListModel2.this.isRecycled()) {
							return null;
						}
						CourseListEvent2 event = new CourseListEvent2();
						event.isQuerySchools = true;
						event.schools = list;
						EventBus.getDefault().post(event);
					} else {
						// A failed school query posts no data event here; the text travels only in
						// the closing event.
						errorMessage = reply[1];
					}
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel2.this.isRecycled()) {
					return;
				}
				// The closing event keeps isQuerySchools set, like the data event, and carries a
				// null errorMsg after success.
				CourseListEvent2 event = new CourseListEvent2();
				event.isQuerySchools = true;
				event.isFinished = true;
				event.errorMsg = errorMsg;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
	
	/** module - function: 查询课程表
	 * 
	 */
	public void query(String companyId, long time) {
		// Schedule query for the logged-in baby. On a server failure it posts a data event with a
		// null result and the message, then the closing event.
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String errorMessage = null;
				BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				if (baby == null) {
					errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
				} else {
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("babyid", baby.getBaby_id());
					paramMap.put("userid", companyId);
					// time is sent as decimal text, so 86400 becomes "86400", while companyId is
					// sent under the key userid.
					paramMap.put("times", Long.toString(time));
					
					String[] reply = NetUtils.postRequest(
							ComponentHolder.getComponent().getContext(), 
							R.string.url_setSyllabus, 
							paramMap);
					if ("IM_000".equals(reply[0])) {
						List<Course2> courseList = JsonUtil.parseDataList(reply[1], Course2.class);
						if (CourseListModel2.this.isRecycled()) {
							return null;
						}
						CourseListEvent2 event = new CourseListEvent2();
						event.result = courseList;
						EventBus.getDefault().post(event);
					} else {
						if (CourseListModel2.this.isRecycled()) {
							return null;
						}
						CourseListEvent2 event = new CourseListEvent2();
						event.result = null;
						// Only IM_001 uses the local c_course_msg_1 text; any other failure code
						// shows reply[1]. When the context is null, the message stays null and
						// both events carry no text.
						if ("IM_001".equals(reply[0])) {
							Context context = ComponentHolder.getComponent().getContext();
							if (context != null) {
								errorMessage = context.getString(R.string.c_course_msg_1);
							}
						} else {
							errorMessage = reply[1];
							
						}
						// errorMessage is also returned, so the closing event repeats this
						// message.
						event.errorMsg = errorMessage;
						EventBus.getDefault().post(event);
					}
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel2.this.isRecycled()) {
					return;
				}
				CourseListEvent2 event = new CourseListEvent2();
				event.isFinished = true;
				event.errorMsg = errorMsg;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
	
	/**
	 * Variant taking the baby id from the caller. It skips the login lookup entirely, so it sends
	 * the request even with no baby logged in.
	 */
	public void query(String companyId, String babyId, long time) {
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String errorMessage = null;
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("babyid", babyId);
				paramMap.put("userid", companyId);
				paramMap.put("times", Long.toString(time));
				
				String[] reply = NetUtils.postRequest(
						ComponentHolder.getComponent().getContext(), 
						R.string.url_setSyllabus, 
						paramMap);
				if ("IM_000".equals(reply[0])) {
					// After success the data event carries the parsed Course2 list, and the
					// closing event that follows has a null errorMsg.
					List<Course2> courseList = JsonUtil.parseDataList(reply[1], Course2.class);
					if (CourseListModel2.this.isRecycled()) {
						return null;
					}
					CourseListEvent2 event = new CourseListEvent2();
					event.result = courseList;
					EventBus.getDefault().post(event);
				} else {
					if (CourseListModel2.this.isRecycled()) {
						return null;
					}
					CourseListEvent2 event = new CourseListEvent2();
					event.result = null;
					if ("IM_001".equals(reply[0])) {
						Context context = ComponentHolder.getComponent().getContext();
						if (context != null) {
							errorMessage = context.getString(R.string.c_course_msg_1);
						}
					} else {
						errorMessage = reply[1];
						
					}
					event.errorMsg = errorMessage;
					EventBus.getDefault().post(event);
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel2.this.isRecycled()) {
					return;
				}
				CourseListEvent2 event = new CourseListEvent2();
				event.isFinished = true;
				event.errorMsg = errorMsg;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
	
	/** module - function: 切换订阅状态
	 * 
	 */
	public void switchStatus(final String requestStatus, final Course2 course) {
		// Sets one course's subscription status to requestStatus for the logged-in baby. course
		// must be non-null, since course.id is read on the background thread.
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String errorMessage = null;
				BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				if (baby == null) {
					errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
				} else {
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("babyid", baby.getBaby_id());
					paramMap.put("eduId", course.id);
					paramMap.put("status", requestStatus);
					
					String[] reply = NetUtils.postRequest(
							ComponentHolder.getComponent().getContext(), 
							R.string.url_subscribeCourse, 
							paramMap);
					// Only IM_000 posts the success event with isSwitchStatus and isSuccessfully
					// set. Other codes leave the server text as the result.
					if ("IM_000".equals(reply[0])) {
						if (CourseListModel2.this.isRecycled()) {
							return null;
						}
						CourseListEvent2 event = new CourseListEvent2();
						event.isSwitchStatus = true;
						event.isSuccessfully = true;
						event.course = course;
						event.requestStatus = requestStatus;
						EventBus.getDefault().post(event);
					} else {
						errorMessage = reply[1];
					}
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel2.this.isRecycled()) {
					return;
				}
				// Every closing event echoes course and requestStatus, so a failure still
				// identifies which course and status errorMsg belongs to.
				CourseListEvent2 event = new CourseListEvent2();
				event.isFinished = true;
				event.isSwitchStatus = true;
				event.errorMsg = errorMsg;
				event.course = course;
				event.requestStatus = requestStatus;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
	
	/**
	 * Like switchStatus(requestStatus, course), but a non-empty babyId replaces the logged-in
	 * baby's id. A logged-in baby is still required, because without one no request is sent even
	 * when babyId is given.
	 */
	public void switchStatus(final String requestStatus, final Course2 course, final String babyId) {
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String errorMessage = null;
				BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				if (baby == null) {
					errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
				} else {
					Map<String, String> paramMap = new HashMap<String, String>();
					// TextUtils.isEmpty is true for both null and "", so either falls back to the
					// logged-in baby. For example, babyId "" sends baby.getBaby_id().
					if(TextUtils.isEmpty(babyId)) {
						paramMap.put("babyid", baby.getBaby_id());
					} else {
						paramMap.put("babyid", babyId);
					}
					paramMap.put("eduId", course.id);
					paramMap.put("status", requestStatus);
					
					String[] reply = NetUtils.postRequest(
							ComponentHolder.getComponent().getContext(), 
							R.string.url_subscribeCourse, 
							paramMap);
					// On success the event is identical to the other switchStatus overload, so
					// subscribers cannot tell which baby id was sent.
					if ("IM_000".equals(reply[0])) {
						if (CourseListModel2.this.isRecycled()) {
							return null;
						}
						CourseListEvent2 event = new CourseListEvent2();
						event.isSwitchStatus = true;
						event.isSuccessfully = true;
						event.course = course;
						event.requestStatus = requestStatus;
						EventBus.getDefault().post(event);
					} else {
						errorMessage = reply[1];
					}
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel2.this.isRecycled()) {
					return;
				}
				// As in the other overload, the closing event echoes course and requestStatus
				// whether or not the request succeeded.
				CourseListEvent2 event = new CourseListEvent2();
				event.isFinished = true;
				event.isSwitchStatus = true;
				event.errorMsg = errorMsg;
				event.course = course;
				event.requestStatus = requestStatus;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
}
