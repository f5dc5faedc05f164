/*
 * Gathers a local URL string, an upyun URL string, an error message and three int tags into one
 * object. It has accessors for each value and a toString that prints all six.
 */
package cc.kind.child.bean;

public class UpyunResponse {
	private String localUrl;
	private String upyunUrl;
	/**
	 * Null until set. This class does not tie a non-null message to either URL being absent.
	 */
	private String errorMsg;
	/**
	 * typeTag, threadIndex and startId default to 0, so a 0 cannot be told apart from a value that
	 * was never set.
	 */
	private int typeTag;
	private int threadIndex;
	private int startId;

	public int getThreadIndex() {
		return threadIndex;
	}

	public void setThreadIndex(int threadIndex) {
		this.threadIndex = threadIndex;
	}

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public int getTypeTag() {
		return typeTag;
	}

	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getUpyunUrl() {
		return upyunUrl;
	}

	public void setUpyunUrl(String upyunUrl) {
		this.upyunUrl = upyunUrl;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "UpyunResponse [localUrl=" + localUrl + ", upyunUrl="
				+ upyunUrl + ", errorMsg=" + errorMsg + ", typeTag=" + typeTag
				+ ", threadIndex=" + threadIndex + ", startId=" + startId + "]";
	}

}
