package cc.kind.child.bean;

/**
 * Holds an id, a title and a thumb url, all read-only.
 */
public class InviteFamilyInfo {
	private String id;
	private String title;
	private String thumb;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
