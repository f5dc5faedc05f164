package cc.kind.child.bean;

/**
 * A share target of the share dialog: its icon and its name.
 */
public class ShareRes {
	/**
	 * Fixed at construction: an icon resource int and a title, read through getters only.
	 */
	private int imageRes;
	private String title;

	public ShareRes(int imageRes, String title) {
		this.imageRes = imageRes;
		this.title = title;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getTitle() {
		return title;
	}
}
