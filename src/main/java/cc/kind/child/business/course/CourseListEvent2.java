/*
 * Carries a Course2 list as its payload, with success and operation flags, school info and one
 * affected course.
 */
package cc.kind.child.business.course;

import com.childyun.sdk.event.base.BaseEvent;

import java.util.List;

/**
 * 课程列表事件
 */
public class CourseListEvent2 extends BaseEvent<List<Course2>> {
	public boolean isSuccessfully; // 是否成功
	public List<SchoolInfo> schools;
	public Course2 course; // 操作的单个course
	public boolean isSwitchStatus; // 是否操作
	public boolean isQuerySchools;

	public String requestStatus; // 请求状态
}
