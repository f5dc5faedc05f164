/*
 * Carries the status code from the edu request; the activity acts only on values 1 and 2.
 */
package cc.kind.child.business.course.calendar;

public class CalendarEduBean {

	public int status = 0;
	@Override
	public String toString() {
		return "CalendarEduBean [status=" + status + "]";
	}
	
}
