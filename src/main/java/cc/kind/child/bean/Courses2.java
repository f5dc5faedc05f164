/*
 * Holds one course of a day in public fields with no checks. classbegin and classend are longs,
 * and usertype is an int compared by value. The class is Serializable with a fixed id.
 */
package cc.kind.child.bean;

import java.io.Serializable;

/**
 * A course of a day (url_baby_course_new). usertype 0 is the kindergarten's own course.
 */
public class Courses2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String content;
	public String content_url;
	public int usertype;
	public String ampm;
	public long classbegin;
	public long classend;
	public String teacherName;
	public String className;
	public String userName;
}
