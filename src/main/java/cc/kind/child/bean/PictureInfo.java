package cc.kind.child.bean;

/**
 * Holds a picture's url, time and size, all as settable text; size is not a number here.
 */
public class PictureInfo {
	private String url;
	private String time;
	private String size;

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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
