/*
 * Serializable record of one course slot, holding its titles, description, start and end times in
 * seconds, remaining places, status, and two display strings filled in lazily by the list adapter.
 */
package cc.kind.child.business.course;

import java.io.Serializable;

/**
 * 课程
 */
public class Course implements Serializable {

	private static final long serialVersionUID = 1625174199294399470L;

	public String title;
	public String teatitle;// 老师Title
	public String class_title;// 班级名称
	public String content;
	public long classbegin;// 上课开始时间
	public long classend;// 上课结束时间
	public int remain;// 剩余人数
	public long dateTime;// 日期
	public int status;
	public String id;
	public String content_Url;
	/**
	 * Null until the adapter first formats it; from then on the cached text is reused on every
	 * bind.
	 */
	public String formatterApplypass;
	public String formatterDate;
	
}
