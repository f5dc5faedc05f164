/*
 * Holds one row of the baby news list: who posted it and their avatar, the text, location, images,
 * media links, the flower and comment counters and the ad fields. The paging cursor inputtime
 * comes from CommonListBean. Most fields have getters only, so once filled they change only
 * through reflection or code inside this class. The flower counters, the comment list and its
 * count, and deleteStatus have setters, so a shown row can be updated in place.
 */
package cc.kind.child.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One baby-news ("dynamic") row. impact -1 marks a teacher's post; rows with AD_type "AD" are ads.
 */
public class BabyNewsBean extends CommonListBean {
	private String id;
	private String cid;
	private String name;
	private String avatarUrl;
	private int impact;
	private String parid;
	private String teaid;
	private String publishName;
	private String description;
	private String location;
	/**
	 * The list is kept by reference, and getImg hands out that same list, so a caller that edits
	 * it changes this row.
	 */
	private ArrayList<String> img;
	private String move;
	private String move_img;
	private String music;
	private int timecount;
	/**
	 * flowersum and flowerStatus are set on their own; nothing here keeps the count and the status
	 * in step.
	 */
	private int flowersum;
	private int flowerStatus;
	/**
	 * comment_count is separate from the size of the comment list below, so setting the list
	 * leaves the count unchanged, and the other way round.
	 */
	private int comment_count;
	/**
	 * Comment is Serializable through CommonListBean, so this list does not block serializing the
	 * row as long as the List implementation is serializable too.
	 */
	private List<Comment> comment;
	private int deleteStatus;
	private String AD_type;
	private String AD_img;
	private String AD_url;

	public String getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getImpact() {
		return impact;
	}

	public String getParid() {
		return parid;
	}

	public String getTeaid() {
		return teaid;
	}

	public String getPublishName() {
		return publishName;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public ArrayList<String> getImg() {
		return img;
	}

	public String getMove() {
		return move;
	}

	public String getMove_img() {
		return move_img;
	}

	public String getMusic() {
		return music;
	}

	public int getTimecount() {
		return timecount;
	}

	public int getFlowersum() {
		return flowersum;
	}

	public void setFlowersum(int flowersum) {
		this.flowersum = flowersum;
	}

	public int getFlowerStatus() {
		return flowerStatus;
	}

	public void setFlowerStatus(int flowerStatus) {
		this.flowerStatus = flowerStatus;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

	public int getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public String getAD_type() {
		return AD_type;
	}

	public String getAD_img() {
		return AD_img;
	}

	public String getAD_url() {
		return AD_url;
	}
}
