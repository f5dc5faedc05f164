package cc.kind.child.bean;

/**
 * Holds a message's text, its workshop and its time as a long, all read-only.
 */
public class LeaveAMessageBean {
	private long inputtime;
	private String text;
	private String workshop;

	public long getInputtime() {
		return inputtime;
	}

	public String getText() {
		return text;
	}

	public String getWorkshop() {
		return workshop;
	}
}
