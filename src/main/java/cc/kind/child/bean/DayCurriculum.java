package cc.kind.child.bean;

import java.util.List;

/**
 * weekday is 1-based.
 */
public class DayCurriculum {
	/**
	 * Because weekday is 1-based, it needs one subtracted to index a 0-based list: weekday 1 is
	 * index 0.
	 */
	private int weekday;
	private long timestamp;
	private List<Courses> courses;

	public int getWeekday() {
		return weekday;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<Courses> getCourses() {
		return courses;
	}
}
