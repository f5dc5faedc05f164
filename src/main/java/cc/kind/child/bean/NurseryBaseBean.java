package cc.kind.child.bean;

/**
 * Holds a nursery item's id, cid, type, title, description, thumb, comment count and time, all
 * read-only. Unlike NurseryBean it is not a list row, so inputtime is its own field and it is not
 * Serializable.
 */
public class NurseryBaseBean {
	private String id;
	private String cid;
	private int type;
	private String title;
	private String description;
	private String thumb;
	private int comment_count;
	private long inputtime;

	public String getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public int getType() {
		return type;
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

	public int getComment_count() {
		return comment_count;
	}

	public long getInputtime() {
		return inputtime;
	}
}
