/*
 * Base class for the list rows, giving each one a settable long cursor and making every subclass
 * Serializable.
 */
package cc.kind.child.bean;

import java.io.Serializable;

/**
 * Base of the list rows: inputtime (epoch seconds) is the paging cursor sent as rt.
 */
public class CommonListBean implements Serializable {
	/**
	 * This id covers this class only; a subclass that declares none gets one computed from its own
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private long inputtime;

	public long getInputtime() {
		return inputtime;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}
}
