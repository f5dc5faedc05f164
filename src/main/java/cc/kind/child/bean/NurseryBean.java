package cc.kind.child.bean;

/**
 * A kindergarten news (type 0 or 9) or notification (type 2).
 */
public class NurseryBean extends CommonListBean {
	/**
	 * Holds one news or notification row in read-only fields. Only type has a setter, so a caller
	 * can change how a row is classed.
	 */
	private String id;
	private String cid;
	private int type;
	private String title;
	private String description;
	private String thumb;
	/**
	 * comment is an int count, not a list of comments.
	 */
	private int comment;

	public String getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumb() {
		return thumb;
	}

	public int getComment() {
		return comment;
	}
}
