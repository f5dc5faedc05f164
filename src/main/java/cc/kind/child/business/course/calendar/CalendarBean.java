/*
 * Holds one course record from the server: coursetime in seconds since the epoch, plus type and
 * status codes.
 */
package cc.kind.child.business.course.calendar;

public class CalendarBean {

	public long coursetime;
	public int type = 0;
	public int status = 0;

	@Override
	public String toString() {
		return "CalendarBean [coursetime=" + coursetime + ", type=" + type
				+ ", status=" + status + "]";
	}
	 
}
