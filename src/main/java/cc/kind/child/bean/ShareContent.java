package cc.kind.child.bean;

/**
 * Pairs share text with a web url, both settable.
 */
public class ShareContent {
	private String content;
	private String webUrl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
