package cc.kind.child.bean;

/**
 * Holds a sign-in time and a sign-out time as public longs.
 */
public class Courses2Time {
	public long sign_in_time;
	public long sign_out_time;
}
