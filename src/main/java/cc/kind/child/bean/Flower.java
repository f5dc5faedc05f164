package cc.kind.child.bean;

/**
 * Holds a flower row: a title, an impact int and an avatar url, each settable. The paging cursor
 * comes from CommonListBean.
 */
public class Flower extends CommonListBean {
	private String btitle;
	private int impact;
	private String thumb;

	public String getBtitle() {
		return btitle;
	}

	public void setBtitle(String btitle) {
		this.btitle = btitle;
	}

	public int getImpact() {
		return impact;
	}

	public void setImpact(int impact) {
		this.impact = impact;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
