/*
 * Holds two public fields with no checks, so type may hold any int.
 */
package cc.kind.child.bean;

/**
 * type 0 counts time from classbegin, else from classend; time is an offset in seconds.
 */
public class CourseParams {
	public int type;
	public long time;
}
