/*
 * Carries three read-only text values; with no setters or constructor they are filled only by
 * reflection.
 */
package cc.kind.child.bean;

/**
 * Reply of url_savebirth: birthtime is the new "yyyy-MM-dd" birth date, birth its description.
 */
public class BabySimpleInfo {
	private String birthtime;
	private String birth;
	private String title;

	public String getBirthtime() {
		return birthtime;
	}

	public String getBirth() {
		return birth;
	}

	public String getTitle() {
		return title;
	}
}
