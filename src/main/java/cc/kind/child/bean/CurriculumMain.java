/*
 * Extends the list row with a public map whose values are plain Objects, so readers must cast
 * them.
 */
package cc.kind.child.bean;

import java.util.Map;

/**
 * One page of the day curriculum list: "courses" and "coursesState" of the day.
 */
public class CurriculumMain extends CommonListBean {
	public Map<String, Object> main;
}
