package cc.kind.child.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A baby news being written: local files first, their upload paths once sent.
 */
public class SendBabyNew {
	/**
	 * Holds one news post while it is being written and sent. Every field has a setter, so the
	 * post is filled step by step. imageList and voice_res hold the local sources.
	 * image_upyunPathList and voice_upyunPath hold where they went after upload, and stay null
	 * until set. The two image lists are separate objects, so nothing here ties an upload path to
	 * its local file.
	 */
	private String baby_id;
	private String kindergarten_id;
	private String parent_id;
	private String content;
	private ArrayList<String> imageList;
	private List<String> image_upyunPathList;
	private String voice_res;
	/**
	 * voice_duration is a plain int with no unit check, and it is set on its own, apart from
	 * voice_res.
	 */
	private int voice_duration;
	private String voice_upyunPath;
	private String location;
	/**
	 * latitude and longitude are kept as text, so a caller needs to parse them for any arithmetic.
	 */
	private String latitude;
	private String longitude;

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getKindergarten_id() {
		return kindergarten_id;
	}

	public void setKindergarten_id(String kindergarten_id) {
		this.kindergarten_id = kindergarten_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public List<String> getImage_upyunPathList() {
		return image_upyunPathList;
	}

	public void setImage_upyunPathList(List<String> image_upyunPathList) {
		this.image_upyunPathList = image_upyunPathList;
	}

	public String getVoice_res() {
		return voice_res;
	}

	public void setVoice_res(String voice_res) {
		this.voice_res = voice_res;
	}

	public int getVoice_duration() {
		return voice_duration;
	}

	public void setVoice_duration(int voice_duration) {
		this.voice_duration = voice_duration;
	}

	public String getVoice_upyunPath() {
		return voice_upyunPath;
	}

	public void setVoice_upyunPath(String voice_upyunPath) {
		this.voice_upyunPath = voice_upyunPath;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
