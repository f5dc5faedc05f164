/*
 * Tests whether an entry's initials begin with an index letter, ignoring case; a null value, a
 * null keyword or an empty keyword never matches.
 */
package cc.kind.child.view.indexablelistview;

/**
 * Tells whether an entry belongs under an index letter.
 */
public final class LetterMatcher {

	private LetterMatcher() {
	}

	/** Whether value (an entry's initials) begins with keyword, case ignored. */
	public static boolean match(Object value, String keyword) {
		if (value == null || keyword == null || keyword.length() == 0) {
			return false;
		}
		String text = value.toString();
		// regionMatches compares only keyword.length() chars from offset 0, so a text shorter than
		// the keyword returns false, e.g. "Z" against "ZH".
		return text.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}
