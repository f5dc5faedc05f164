package cc.kind.child.bean;

public class InviteFamilyInfo {
	private String title;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
