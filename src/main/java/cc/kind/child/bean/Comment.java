/*
 * Holds one comment: who wrote it, whom it answers, its text, an avatar and when it was added, all
 * read-only. It also inherits the paging cursor inputtime, which is separate from addtime.
 */
package cc.kind.child.bean;

/**
 * A comment on a baby news; type and to_type are "parent" for parents. addtime is epoch seconds.
 */
public class Comment extends CommonListBean {
	private String id;
	private String from_id;
	private String from_name;
	private int from_impact;
	private String type;
	private String to_name;
	private String to_type;
	private int to_impact;
	private String info;
	private String thumb;
	/**
	 * addtime is in seconds, while Java dates count milliseconds, so multiply by 1000 first: 100 s
	 * becomes 100000 ms.
	 */
	private long addtime;

	public String getId() {
		return id;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getFrom_name() {
		return from_name;
	}

	public int getFrom_impact() {
		return from_impact;
	}

	public String getType() {
		return type;
	}

	public String getTo_name() {
		return to_name;
	}

	public String getTo_type() {
		return to_type;
	}

	public int getTo_impact() {
		return to_impact;
	}

	public String getInfo() {
		return info;
	}

	public String getThumb() {
		return thumb;
	}

	public long getAddtime() {
		return addtime;
	}
}
