/*
 * Holds one day's record: six int ratings (dinner, water, shit, tw, mood, sleep), the t_name and
 * t_thumb strings, an id and a list of BabyDayCommentMsg entries, added to whatever CommonListBean
 * carries. It has no logic, and every accessor reads or replaces one field directly.
 */
package cc.kind.child.bean;

import java.util.List;

public class DayCommentBean extends CommonListBean {
	/**
	 * The six int ratings start at 0, so a rating that was never set reads the same as a real 0.
	 */
	private int dinner;
	private int water;
	private int shit;
	private int tw;
	private int mood;
	private int sleep;
	private String t_name;
	private String t_thumb;
	private String id;
	/**
	 * Null until setMessage is called. getMessage hands back the same list object, so changes made
	 * through it show up in this bean.
	 */
	private List<BabyDayCommentMsg> message;
	
	
	
	public int getDinner() {
		return dinner;
	}

	public void setDinner(int dinner) {
		this.dinner = dinner;
	}

	public int getWater() {
		return water;
	}

	public void setWater(int water) {
		this.water = water;
	}

	public int getShit() {
		return shit;
	}

	public void setShit(int shit) {
		this.shit = shit;
	}

	public int getTw() {
		return tw;
	}

	public void setTw(int tw) {
		this.tw = tw;
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public String getT_name() {
		return t_name;
	}

	public void setT_name(String t_name) {
		this.t_name = t_name;
	}

	public String getT_thumb() {
		return t_thumb;
	}

	public void setT_thumb(String t_thumb) {
		this.t_thumb = t_thumb;
	}

	public List<BabyDayCommentMsg> getMessage() {
		return message;
	}

	public void setMessage(List<BabyDayCommentMsg> message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	/**
	 * Prints only the fields declared here, with message before id. Each message entry is printed
	 * through the list's own toString. Inherited CommonListBean state is left out because
	 * super.toString() is never called.
	 */
	@Override
	public String toString() {
		return "DayCommentBean [dinner=" + dinner + ", water=" + water
				+ ", shit=" + shit + ", tw=" + tw + ", mood=" + mood
				+ ", sleep=" + sleep + ", t_name=" + t_name + ", t_thumb="
				+ t_thumb + ", message=" + message + ", id=" + id + "]";
	}

}
