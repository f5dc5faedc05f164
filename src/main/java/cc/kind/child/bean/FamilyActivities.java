package cc.kind.child.bean;

/**
 * A family activity. status 2 can be joined; type 2 joins directly; joined is "Y" once joined.
 */
public class FamilyActivities extends CommonListBean {
	/**
	 * Holds one family activity: title, description, picture, publisher, times, status, type and
	 * counters. Only joined and the two counters have setters, so a shown row can change them in
	 * place. insertTime and register_time are its own longs and are separate from the inherited
	 * paging cursor inputtime.
	 */
	private String id;
	private String cid;
	private String title;
	private String description;
	private String sport_thumb;
	private String avatar;
	private String publish_by;
	private long insertTime;
	private long register_time;
	private int status;
	private int type;
	/**
	 * joined is text and must be compared as a String, not as a boolean.
	 */
	private String joined;
	/**
	 * follow_count and comment_count are set on their own; changing joined does not change
	 * follow_count.
	 */
	private int follow_count;
	private int comment_count;

	public String getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSport_thumb() {
		return sport_thumb;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPublish_by() {
		return publish_by;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public long getRegister_time() {
		return register_time;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	public int getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(int follow_count) {
		this.follow_count = follow_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
}
