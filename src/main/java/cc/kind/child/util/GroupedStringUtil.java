/*
 * Works on any list whose items give a sort string through Sortable. String2AlphaFirst picks the
 * group heading for a single name, and srot orders a whole list with one shared comparator.
 */
package cc.kind.child.util;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups and sorts names by their first letter. No pinyin table is shipped: a Chinese name is
 * grouped under its own first character, and sorting uses the platform's Chinese collator, which
 * orders Chinese by pinyin.
 */
public class GroupedStringUtil {

	/** What a list sorted here must give. */
	public interface Sortable {
		String getStringToSort();
	}

	private static final Comparator<Sortable> ORDER = new Comparator<Sortable>() {
		// One collator serves every sort, set up for Chinese order.
		private final Collator collator = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(Sortable a, Sortable b) {
			String x = a.getStringToSort(), y = b.getStringToSort();
			// A null sort string is compared as an empty one, so those items go to the front.
			return collator.compare(x == null ? "" : x, y == null ? "" : y);
		}
	};

	/**
	 * The group of a name: the letter given for its first character in existMap, else that
	 * character itself, a Latin letter in upper case for case "b" and lower case otherwise. An
	 * empty name gives "#".
	 */
	public static String String2AlphaFirst(Map<Character, String> existMap, CharSequence name, String letterCase) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char first = name.charAt(0);
		// existMap overrides the first character. For example, "anna" with case "b" gives "A", and
		// with any other case gives "a".
		String group = existMap != null && existMap.containsKey(first) ? existMap.get(first) : String.valueOf(first);
		// Locale.ROOT keeps the case change independent of the device language.
		return "b".equals(letterCase) ? group.toUpperCase(Locale.ROOT) : group.toLowerCase(Locale.ROOT);
	}

	/** Sorts the list in place by name; the polyphone weights need a pinyin table and are not used. */
	public static <T extends Sortable> void srot(Map<Character, Integer> weights, List<T> list) {
		if (list != null) {
			// Collections.sort is stable, so items with equal names keep their order; a null list
			// is left as it is.
			Collections.sort(list, ORDER);
		}
	}

	public static <T extends Sortable> void srot2(List<T> list) {
		// The same sort without a weights map.
		srot(null, list);
	}
}
