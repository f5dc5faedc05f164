/*
 * Encrypts a string to DES bytes and decrypts them back with a caller-supplied raw key, using the
 * provider's default mode and padding for "DES". Both methods return null on any exception;
 * encrypt also prints the stack trace.
 */
package cc.kind.child.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Des加密
 */
public class CYDes {

	public static byte[] encrypt(byte[] desKey, String secStr) {
		byte rawKeyData[] = desKey;
		byte data[] = null;
		byte encryptedData[] = null;
		try {
			// Uses the platform default charset, and decrypt builds its String with the default
			// charset as well, so a round trip only matches when both sides share it.
			data = secStr.getBytes();
			SecureRandom sr = new SecureRandom();
			// DESKeySpec reads the first 8 key bytes and throws for shorter keys; that exception
			// is caught, giving null.
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			encryptedData = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;

	}

	public static String decrypt(byte[] desKey, byte[] decryData) {
		byte rawKeyData[] = desKey;
		byte decryptedData[] = null;
		String result = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			decryptedData = cipher.doFinal(decryData);
			result = new String(decryptedData);
		} catch (Exception e) {
		}
		return result;
	}
}
