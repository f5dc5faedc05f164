/*
 * Carries one month query's reply: the CalendarBean list and dateTime, the millis the query was
 * made for.
 */
package cc.kind.child.business.course.calendar;

import com.childyun.sdk.handler.event.ResultEvent;

import java.util.List;

public class CalendarListEvent extends ResultEvent<List<CalendarBean>> {
	public long dateTime;
 
 	 
}
