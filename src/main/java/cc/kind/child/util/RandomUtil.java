/*
 * Makes random strings of decimal digits.
 */
package cc.kind.child.util;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	/** A string of the given number of random decimal digits. */
	public static String rand(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			// Each digit is drawn on its own, so leading zeros can occur, for example rand(4) can
			// give "0372"; zero or a negative count gives "".
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
