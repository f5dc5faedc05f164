/*
 * Builds command packets for the relay connection in one shared 1024-byte scratch buffer. Each
 * build method calls reset, appends the reversed marker string, a command byte and fixed-width
 * fields, and then copies exactly the computed number of bytes into a new array. The buffer and
 * length belong to the single getInstance object and every build resets them, so one build must
 * finish before another starts.
 */
package app.decoder;

public class CommandBuilder {
	private static CommandBuilder instance = null;
	private byte[] buffer;
	private int length = 0;

	/**
	 * Builds the result by appending characters from last to first, so an empty string gives an
	 * empty string.
	 */
	private static String reverse(String text) {
		int i = text.length();
		String str = "";
		for (int j = i - 1; j >= 0; j--)
			str = str + text.charAt(j);
		return str;
	}

	/**
	 * Creates the single instance lazily. The second null check inside the lock stops two racing
	 * threads from both constructing one.
	 */
	public static CommandBuilder getInstance() {
		if (instance == null)
			synchronized (CommandBuilder.class) {
				if (instance == null)
					instance = new CommandBuilder();
			}
		return instance;
	}

	/**
	 * Writes at the current length and advances it. Once 1024 bytes are filled, the byte is
	 * dropped without notice.
	 */
	private boolean appendByte(byte b) {
		if (length < 1024) {
			buffer[length] = b;
			length += 1;
		}
		return false;
	}

	/**
	 * Copies only if all count bytes fit within 1024. Otherwise nothing is written and false is
	 * returned.
	 */
	private boolean appendBytes(byte[] bytes, int count) {
		boolean flag = false;
		if (1024 >= length + count) {
			System.arraycopy(bytes, 0, buffer, length, count);
			length += count;
			flag = true;
		}
		return flag;
	}

	/**
	 * Every packet starts at index 0 of a fresh zero-filled buffer.
	 */
	private void reset() {
		buffer = null;
		buffer = new byte[1024];
		length = 0;
	}

	/**
	 * The layout is the marker, command byte 5, then the three arguments, each truncated to one
	 * byte, so 256 becomes 0. The length is the marker length plus 4, which is 8 for a four-byte
	 * marker.
	 */
	public final byte[] buildControlPacket(int resolutionType, int mode, int extra) {
		reset();
		byte[] marker = reverse("TCMD").getBytes();
		int i = marker.length + 1 + 3;
		appendBytes(marker, marker.length);
		appendByte((byte) 5);
		appendByte((byte) resolutionType);
		appendByte((byte) mode);
		appendByte((byte) extra);
		byte[] packet = new byte[i];
		System.arraycopy(buffer, 0, packet, 0, i);
		return packet;
	}

	/**
	 * Both layouts use command byte 1. With a non-empty userName, the fields are "1" in 20 bytes,
	 * sessionKey in 30 and userName in 30, all zero-padded, giving 85 bytes with a four-byte
	 * marker. Otherwise the type field holds "88888", userName is omitted and the packet is 55
	 * bytes. A sessionKey or userName longer than 30 bytes makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public final byte[] buildLoginPacket(String sessionKey, String userName) {
		if ((null != userName) && (!"".equals(userName))) {
			reset();
			byte[] typeBytes = "1".getBytes();
			byte[] sessionKeyBytes = sessionKey.getBytes();
			byte[] userNameBytes = userName.getBytes();
			byte[] typeField = new byte[20];
			byte[] sessionKeyField = new byte[30];
			byte[] userNameField = new byte[30];
			System.arraycopy(typeBytes, 0, typeField, 0, typeBytes.length);
			System.arraycopy(sessionKeyBytes, 0, sessionKeyField, 0, sessionKeyBytes.length);
			System.arraycopy(userNameBytes, 0, userNameField, 0, userNameBytes.length);
			byte[] marker = reverse("TCMD").getBytes();
			int i = typeField.length + marker.length + sessionKeyField.length + userNameField.length + 1;
			appendBytes(marker, marker.length);
			appendByte((byte) 1);
			appendBytes(typeField, typeField.length);
			appendBytes(sessionKeyField, sessionKeyField.length);
			appendBytes(userNameField, userNameField.length);
			byte[] packet = new byte[i];
			System.arraycopy(buffer, 0, packet, 0, i);
			return packet;
		}
		reset();
		byte[] typeBytes = "88888".getBytes();
		byte[] sessionKeyBytes = sessionKey.getBytes();
		byte[] typeField = new byte[20];
		byte[] sessionKeyField = new byte[30];
		System.arraycopy(typeBytes, 0, typeField, 0, typeBytes.length);
		System.arraycopy(sessionKeyBytes, 0, sessionKeyField, 0, sessionKeyBytes.length);
		byte[] marker = reverse("TCMD").getBytes();
		int i2 = typeField.length + marker.length + sessionKeyField.length + 1;
		appendBytes(marker, marker.length);
		appendByte((byte) 1);
		appendBytes(typeField, typeField.length);
		appendBytes(sessionKeyField, sessionKeyField.length);
		byte[] packet = new byte[i2];
		System.arraycopy(buffer, 0, packet, 0, i2);
		return packet;
	}
}
