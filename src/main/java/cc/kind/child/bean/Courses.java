/*
 * Holds a curriculum course's title, content and a type text, all read-only; type is compared as
 * text.
 */
package cc.kind.child.bean;

/**
 * A course of a weekday's curriculum; type is "am" or "pm".
 */
public class Courses {
	private String title;
	private String content;
	private String type;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}
}
