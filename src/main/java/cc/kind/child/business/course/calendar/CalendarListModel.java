/*
 * Runs the month query and an edu-status query on background BaseTasks. query sends babyid, type
 * and times in seconds to the monthly course URL, then posts a CalendarListEvent with isFinished
 * set, the parsed list or null, and dateTime equal to the requested millis, so the activity can
 * close its dialog and match the month. queryEdu fetches the edu status with the same babyid
 * fallback.
 */
package cc.kind.child.business.course.calendar;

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

public class CalendarListModel extends BaseModel {

	// Loads the course records of the month containing times and posts them as a CalendarListEvent
	public void query(final long times, final String type, final String babyid) {
		new BaseTask<Void, Void, String>() {
			private String errorMsg = null;

			@Override
			protected String doInBackground(Void... voids) {

				BabyInfo current = ComponentHolder.getComponent().getAccountService()
						.getBabyInfo();
				// Without a logged-in baby the task returns the login message and posts no event,
				// even when a babyid was passed.
				if (current == null) {
					return ComponentHolder.getComponent()
							.getContext().getString(R.string.c_login_msg_1);
				}
				Map<String, String> map = new HashMap<>();
				if(TextUtils.isEmpty(babyid)) {
					map.put("babyid", current.getBaby_id());
				}else {
					map.put("babyid", babyid);
				}
				// The server takes seconds: 1700000000123 ms is sent as "1700000000".
				map.put("times", Long.toString(times / 1000L));
				map.put("type", type);
				String[] result = NetUtils.postRequest(ComponentHolder
						.getComponent().getContext(),
						R.string.url_monthlyCourse, map);
				if ("IM_000".equals(result[0])) {

					List<CalendarBean> formatServerData = JsonUtil
							.parseDataList(result[1], CalendarBean.class);

					// A recycled model posts no event for a successful reply.
					if (CalendarListModel.this.isRecycled()) {
						return errorMsg;
					}

					CalendarListEvent calendarListEvent = new CalendarListEvent();
					calendarListEvent.isFinished = true;
					calendarListEvent.result = formatServerData;
					calendarListEvent.errorMsg = errorMsg;
					calendarListEvent.dateTime = times;
					EventBus.getDefault().post(calendarListEvent);

				} else {
					// IM_001 leaves errorMsg null; other codes carry result[1] as the message, and
					// the event's result is null.
					if (!"IM_001".equals(result[0])) {
						errorMsg = result[1];
					}

					CalendarListEvent calendarListEvent = new CalendarListEvent();
					calendarListEvent.result = null;
					calendarListEvent.isFinished = true;
					calendarListEvent.dateTime = times;
					calendarListEvent.errorMsg = errorMsg;
					EventBus.getDefault().post(calendarListEvent);
				}

				return errorMsg;
			}

			@Override
			protected void onPostExecute(final String errorMsg) {
				if (CalendarListModel.this.isRecycled()) {
					return;
				}

			}
		}.start();
	}

	public void queryEdu(final String babyid) {
		new BaseTask<Void, Void, CalendarEduBean>() {
			private String errorMsg = null;

			@Override
			protected CalendarEduBean doInBackground(Void... voids) {
				BabyInfo current = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				Map<String, String> map = new HashMap<>();
				// With no babyid and no logged-in baby the login message is kept and no request is
				// sent.
				if(TextUtils.isEmpty(babyid)) {
					if (current == null) {
						errorMsg = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
						return null;
					}
					map.put("babyid", current.getBaby_id());
				}else {
					map.put("babyid", babyid);
				}
				String[] result = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_getBabyEdu, map);
				CalendarEduBean calendarEduBean = null;
				// IM_000 parses the status; IM_001 yields null with no message; other codes keep
				// result[1] as errorMsg.
				if ("IM_000".equals(result[0])) {
					calendarEduBean = JsonUtil.parseDataObject(result[1], CalendarEduBean.class);				
				} else if (!"IM_001".equals(result[0])) {
					errorMsg = result[1];
				}
				return calendarEduBean;
			}

			@Override
			protected void onPostExecute(final CalendarEduBean interactionRecord) {
				if (CalendarListModel.this.isRecycled()) {
					return;
				}
			}
		}.start();
	}
}
