/*
 * Runs course-schedule requests for a baby in the background and reports the results only through
 * the event bus. Each public method starts a BaseTask. Its doInBackground sends a request through
 * NetUtils.postRequest, reads reply[0] as a status code and reply[1] as the payload or the error
 * text, and may post a data event. onPostExecute then posts a closing event with isFinished set
 * and the returned error text, which is null on success. Each post is skipped when isRecycled is
 * true at its check.
 */
package cc.kind.child.business.course;

import android.content.Context;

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
public class CourseListModel extends BaseModel {
	/** 查询培养机构
	 * 
	 */
	public void querySchools() {
		// The task takes no input and yields an error message string. A null result means success,
		// and onPostExecute passes it on unchanged in the closing event.
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String errorMessage = null;
				BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				// Without a logged-in baby no request is sent and the localized login message
				// becomes the result, so subscribers only see the closing event carrying that
				// text.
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
					// otherwise the error text shown to the user.
					if ("IM_000".equals(reply[0])) {
						// The list is parsed before the recycled check, so a model recycled
						// mid-request still parses but posts nothing. Returning null here also
						// leads onPostExecute to stop at its own recycled check.
						List<SchoolInfo> list = JsonUtil.parseDataList(reply[1], SchoolInfo.class);
						if (CourseListModel.this.isRecycled()) {
							return null;
						}
						// Data event for the school list. isFinished is not set here, unlike in
						// the closing event posted afterwards.
						CourseListEvent event = new CourseListEvent();
						event.isQuerySchools = true;
						event.schools = list;
						EventBus.getDefault().post(event);
					} else {
						// On failure no data event is posted, so the server text reaches
						// subscribers only through the closing event.
						errorMessage = reply[1];
					}
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel.this.isRecycled()) {
					return;
				}
				// The closing event keeps isQuerySchools set, like the data event. Its errorMsg is
				// null after success.
				CourseListEvent event = new CourseListEvent();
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
		// Fetches the schedule of one institution for the logged-in baby. Unlike querySchools, a
		// server failure also posts a data event with a null result before the closing event.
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
					// The time is sent as its decimal text, so 1500 becomes "1500", and companyId
					// goes under the key userid.
					paramMap.put("times", Long.toString(time));
					
					String[] reply = NetUtils.postRequest(
							ComponentHolder.getComponent().getContext(), 
							R.string.url_setSyllabus, 
							paramMap);
					if ("IM_000".equals(reply[0])) {
						List<Course> courseList = JsonUtil.parseDataList(reply[1], Course.class);
						if (CourseListModel.this.isRecycled()) {
							return null;
						}
						CourseListEvent event = new CourseListEvent();
						event.result = courseList;
						EventBus.getDefault().post(event);
					} else {
						if (CourseListModel.this.isRecycled()) {
							return null;
						}
						CourseListEvent event = new CourseListEvent();
						event.result = null;
						// IM_001 is the only code mapped to a local resource message instead of
						// the server text. If the context is null, errorMessage stays null, so
						// both events then carry a null result and no message.
						if ("IM_001".equals(reply[0])) {
							Context context = ComponentHolder.getComponent().getContext();
							if (context != null) {
								errorMessage = context.getString(R.string.c_course_msg_1);
							}
						} else {
							errorMessage = reply[1];
							
						}
						// The same errorMessage is also returned, so the closing event repeats the
						// text posted here.
						event.errorMsg = errorMessage;
						EventBus.getDefault().post(event);
					}
				}
				return errorMessage;
			};
			
			@Override
			protected void onPostExecute(String errorMsg) {
				if (CourseListModel.this.isRecycled()) {
					return;
				}
				CourseListEvent event = new CourseListEvent();
				event.isFinished = true;
				event.errorMsg = errorMsg;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
	
	/**
	 * Same flow as query(companyId, time), but the caller supplies the baby id. It skips the login
	 * lookup and sends the request even when no baby is logged in.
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
					List<Course> courseList = JsonUtil.parseDataList(reply[1], Course.class);
					if (CourseListModel.this.isRecycled()) {
						return null;
					}
					CourseListEvent event = new CourseListEvent();
					event.result = courseList;
					EventBus.getDefault().post(event);
				} else {
					if (CourseListModel.this.isRecycled()) {
						return null;
					}
					CourseListEvent event = new CourseListEvent();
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
				if (CourseListModel.this.isRecycled()) {
					return;
				}
				CourseListEvent event = new CourseListEvent();
				event.isFinished = true;
				event.errorMsg = errorMsg;
				EventBus.getDefault().post(event);
			};
		}.start();
	}
	
	/** module - function: 切换订阅状态
	 * 
	 */
	public void switchStatus(final String requestStatus, final Course course) {
		// Asks the server to set one course's subscription status to requestStatus for the
		// logged-in baby.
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
					// course must be non-null, because course.id is read here on the background
					// thread and sent as eduId.
					paramMap.put("eduId", course.id);
					paramMap.put("status", requestStatus);
					
					String[] reply = NetUtils.postRequest(
							ComponentHolder.getComponent().getContext(), 
							R.string.url_subscribeCourse, 
							paramMap);
					if ("IM_000".equals(reply[0])) {
						if (CourseListModel.this.isRecycled()) {
							return null;
						}
						CourseListEvent event = new CourseListEvent();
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
				if (CourseListModel.this.isRecycled()) {
					return;
				}
				// The closing event always carries the course and requestStatus. So even after a
				// failure, when no success event was posted, it names the course and status that
				// errorMsg refers to.
				CourseListEvent event = new CourseListEvent();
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
