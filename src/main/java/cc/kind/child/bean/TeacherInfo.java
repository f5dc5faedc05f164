package cc.kind.child.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * show is a comma-separated list of photos, split into images by the client.
 */
public class TeacherInfo {
	/**
	 * Holds a teacher's profile: name, avatar, background, text, contact details, graduation,
	 * photo list text, update time and the split images.
	 */
	private String title;
	private String thumb;
	private String bgurl;
	private String content;
	private String email;
	private String graduate;
	private String tel;
	private String show;
	private String updatetime;
	/**
	 * images stays null until setImages is called; nothing here splits show into it, so the two
	 * can disagree.
	 */
	private ArrayList<String> images;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getBgurl() {
		return bgurl;
	}

	public String getContent() {
		return content;
	}

	public String getEmail() {
		return email;
	}

	public String getGraduate() {
		return graduate;
	}

	public String getTel() {
		return tel;
	}

	public String getShow() {
		return show;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
}
