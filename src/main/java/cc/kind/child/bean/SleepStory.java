package cc.kind.child.bean;

/**
 * The sleep story of a day (url_sleepStory). date, the day it was asked for, is its identity:
 * stories sort newest day first.
 */
public class SleepStory implements Comparable<SleepStory> {
	/**
	 * Holds a day's sleep story. Ordering, equality and hashing all depend on date alone, so two
	 * stories with the same date count as the same story.
	 */
	private String componentTitle;
	private String description;
	private String picUrl;
	private String url;
	private String date;

	public String getComponentTitle() {
		return componentTitle;
	}

	public void setComponentTitle(String componentTitle) {
		this.componentTitle = componentTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public int compareTo(SleepStory another) {
		// Compares the other date against this one, which reverses the order: with this "01" and
		// another "02", "02".compareTo("01") is positive, so "02" sorts first. String.valueOf
		// turns a null date into "null", so it compares as that text and does not throw.
		return String.valueOf(another.date).compareTo(String.valueOf(date));
	}

	@Override
	public boolean equals(Object o) {
		// Matches equality to compareTo and hashCode: two null dates are equal, since both become
		// "null".
		return o instanceof SleepStory && String.valueOf(date).equals(String.valueOf(((SleepStory) o).date));
	}

	@Override
	public int hashCode() {
		return String.valueOf(date).hashCode();
	}
}
