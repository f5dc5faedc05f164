package cc.kind.child.bean;

/**
 * Holds a sign-in time and a sign-out time as read-only longs.
 */
public class SigninBean {
	private long sign_in_time;
	private long sign_out_time;

	public long getSign_in_time() {
		return sign_in_time;
	}

	public long getSign_out_time() {
		return sign_out_time;
	}
}
