package cc.kind.child.bean;

/**
 * An item of the sliding menu: its title string resource, which also identifies the module, and
 * its icon.
 */
public class SlidingMenuBean {
	/**
	 * Both values are fixed at construction and can only be read afterwards.
	 */
	private int title;
	private int imageRes;

	public SlidingMenuBean(int title, int imageRes) {
		this.title = title;
		this.imageRes = imageRes;
	}

	public int getTitle() {
		return title;
	}

	public int getImageRes() {
		return imageRes;
	}
}
