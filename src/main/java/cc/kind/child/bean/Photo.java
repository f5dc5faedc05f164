package cc.kind.child.bean;

/**
 * Pairs a picture url with its time, both as settable text.
 */
public class Photo {
	private String url;
	private String time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
