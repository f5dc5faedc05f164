/*
 * Holds a kindergarten's profile: logo, introduction text, contact phone, website address and a
 * list of photo urls; only the phone and the website can be changed after the profile is read.
 */
package cc.kind.child.bean;

import java.util.List;

/**
 * Kindergarten profile (url_getAboutUs); thumb holds the photo urls.
 */
public class AboutCenterBean {
	private String logo;
	private String introduce;
	private String linktel;
	private String web_url;
	private List<String> thumb;

	public String getLogo() {
		return logo;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getLinktel() {
		return linktel;
	}

	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public List<String> getThumb() {
		return thumb;
	}
}
