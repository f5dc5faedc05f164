package cc.kind.child.bean;

/**
 * Reply of the SMS code request: the channel to send back with the code.
 */
public class SmsInfo {
	/**
	 * Carries one read-only channel value.
	 */
	private String noteChannel;

	public String getNoteChannel() {
		return noteChannel;
	}
}
