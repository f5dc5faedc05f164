/*
 * Encodes bytes to standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) and decodes it
 * back, through static helpers on a class that cannot be instantiated. Every encode path ends in
 * encodeToCharsRange and every decode path in decodeRange. The chunked and MIME variants cut input
 * into line-sized slices first, and the whitespace variant strips spaces, tabs and line breaks
 * before decoding. Both lookup tables are filled in static blocks, the decode table from the
 * encode table, so the encode table's block must stay textually first.
 */
package cc.kind.child.upyun;

/**
 * Base64 encoding and decoding helpers.
 * 
 * Strings are converted with the platform's default charset.
 * 
 */
public class Base642 {

	/**
	 * Read once at class load and used only by encodeMime; encodeChunked's parameter of the same
	 * name shadows it.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");

	public static String encodeString(final String toEncode) {
		return new String(encodeToChars(toEncode.getBytes()));
	}

	/**
	 * Using the default line separator
	 */
	public static String encodeMime(byte[] plain) {
		return encodeChunked(plain, 0, plain.length, 76, lineSeparator);
	}

	public static String encodeChunked(byte[] in, final int offset, final int len, final int chunkSize,
			final String lineSeparator) {

		// Input bytes per line: a chunkSize of 76 gives 76*3/4 = 57 bytes, while a chunkSize below
		// 2 yields zero and is rejected.
		final int chunklen = chunkSize * 3 / 4;
		if (chunklen <= 0) {
			throw new IllegalArgumentException();
		}

		// Ceiling division, e.g. len 100 with 57-byte chunks gives 2 chunks; every chunk, the last
		// included, is followed by the separator, and len 0 yields an empty string.
		final int nChunks = (len + chunklen - 1) / chunklen;
		final StringBuilder buf = new StringBuilder((len + 2) / 3 * 4
				+ nChunks * lineSeparator.length());

		for (int i = 0; i < len; i += chunklen) {
			final int l = Math.min(len - i, chunklen);
			buf.append(encodeToCharsRange(in, offset + i, l));
			buf.append(lineSeparator);
		}
		return buf.toString();
	}

	public static char[] encodeToChars(byte[] in) {
		return encodeToCharsRange(in, 0, in.length);
	}

	public static char[] encodeToCharsLength(byte[] in, int iLen) {
		return encodeToCharsRange(in, 0, iLen);
	}

	public static char[] encodeToCharsRange(byte[] in, int offset, int iLen) {

		// E.g. iLen 1 gives oDataLen 2 in a 4-char block, so its last two chars become '='; iLen 2
		// gives 3, so one '='.
		int oDataLen = (iLen * 4 + 2) / 3; // output length without padding
		char[] out = new char[(iLen + 2) / 3 * 4]; // output length including padding

		int ip = offset;
		final int iEnd = offset + iLen;
		int op = 0;
		while (ip < iEnd) {
			int i0 = in[ip++] & 0xff;
			// Missing trailing bytes count as zero so the final group still splits into four 6-bit
			// values.
			int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
			int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;
			out[op++] = encodeTable[o0];
			out[op++] = encodeTable[o1];
			out[op] = op < oDataLen ? encodeTable[o2] : '=';
			op++;
			out[op] = op < oDataLen ? encodeTable[o3] : '=';
			op++;
		}
		return out;
	}

	private static final char[] encodeTable;
	static {
		encodeTable = new char[64];
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			encodeTable[i++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			encodeTable[i++] = c;
		for (char c = '0'; c <= '9'; c++)
			encodeTable[i++] = c;
		encodeTable[i++] = '+';
		encodeTable[i++] = '/';
	}

	public static String decodeString(String toDecode) {
		return new String(decodeToBytes(toDecode));
	}

	/**
	 * decodes a BASE64 String, ignoring spaces, tabs and line breaks.
	 */
	public static byte[] decodeIgnoringWhitespace(String in) {
		// Compacts non-whitespace characters into the front of chars; only the first len entries
		// are decoded.
		char[] chars = new char[in.length()];
		int len = 0;
		for (int iChar = 0; iChar < in.length(); iChar++) {
			char ch = in.charAt(iChar);
			if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t') {
				chars[len] = ch;
				len++;
			}
		}
		return decodeRange(chars, 0, len);
	}

	public static byte[] decodeToBytes(String in) {
		return decodeChars(in.toCharArray());
	}

	public static byte[] decodeChars(char[] in) {
		return decodeRange(in, 0, in.length);
	}

	public static byte[] decodeRange(char[] in, int offset, final int len) {
		// Check special case
		if (len % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}

		// Skip the '=' padding at the end.
		int len2 = len;
		// Trailing '=' are dropped from the length, e.g. "QQ==" leaves len2 = 2, so out holds
		// 2*3/4 = 1 byte.
		while (len2 > 0 && in[offset + len2 - 1] == '=') {
			len2--;
		}
		final byte[] out = new byte[(len2 * 3) / 4];

		final int end = offset + len2;
		int ip = offset;
		int op = 0;
		while (ip < end) {
			final int i0 = in[ip++];
			final int i1 = in[ip++];
			int i2, i3;

			if (ip < end) {
				i2 = in[ip++];
			} else {
				// Positions past the data act as 'A', which is zero bits, and the out.length
				// checks below drop the bytes they would produce.
				i2 = 'A';
			}

			if (ip < end) {
				i3 = in[ip++];
			} else {
				i3 = 'A';
			}

			// Checked before indexing because decodeTable has only 128 entries.
			if ((i0 > 127) || (i1 > 127) || (i2 > 127) || (i3 > 127)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			byte b0 = decodeTable[i0];
			byte b1 = decodeTable[i1];
			byte b2 = decodeTable[i2];
			byte b3 = decodeTable[i3];

			if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;

			out[op++] = (byte) o0;
			if (op < out.length) {
				out[op++] = (byte) o1;
			}
			if (op < out.length) {
				out[op++] = (byte) o2;
			}
		}
		return out;
	}

	private static final byte[] decodeTable;
	static {
		decodeTable = new byte[128];
		for (int i = 0; i < decodeTable.length; i++) {
			// 0xff stored as a byte is -1, the marker the b < 0 check rejects for characters
			// outside the alphabet.
			decodeTable[i] = (byte) 0xff;
		}
		for (int i = 0; i < 64; i++) {
			decodeTable[(int) encodeTable[i]] = (byte) i;
		}
	}

	/**
	 * no instance allowed
	 */
	private Base642() {
	}

}
