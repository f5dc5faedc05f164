/*
 * Hashes a password's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters; any checked failure is rethrown as IllegalStateException.
 */
package app.decoder;

import java.security.MessageDigest;

/**
 * The camera server gets passwords as their MD5 digest, in lower-case hex.
 */
public final class PasswordEncoder {

	public static String encode(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
