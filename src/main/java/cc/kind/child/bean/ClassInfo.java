package cc.kind.child.bean;

/**
 * Carries a single read-only title, filled without any setter.
 */
public class ClassInfo {
	private String title;

	public String getTitle() {
		return title;
	}
}
