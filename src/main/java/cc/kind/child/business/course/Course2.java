/*
 * Same course fields as Course, but the class extends CommonListBean, so it can go wherever that
 * base type is expected. Start and end are times in seconds, as in Course.
 */
package cc.kind.child.business.course;

import cc.kind.child.bean.CommonListBean;

import java.io.Serializable;

/**
 * 课程
 */
public class Course2 extends CommonListBean implements Serializable {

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
	 * Display caches like those in Course, and left null until a caller fills them.
	 */
	public String formatterApplypass;
	public String formatterDate;
	
}
