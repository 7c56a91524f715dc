/*
 * Turns little-endian bytes in a byte array into int and float values, with the lowest-index byte
 * as the least significant. readFloat copies four bytes from an offset and passes them through
 * bytesToFloat, which reuses bytesToInt and then reinterprets those bits as a float.
 */
package com.norveto.aerialphotography.ui;

public class ByteUtils {

	/**
	 * byte数组转成int
	 * 
	 * @param b
	 *            byte数组, b.length必须为4
	 * @return int
	 */
	public static int bytesToInt(byte[] b) {
		// The int is assembled with b[3] in the top byte and b[0] in the bottom byte; for example,
		// bytes {1, 0, 0, 0} give 1.
		if (b == null || b.length != 4)
			throw new IllegalArgumentException("byte数组必须不为空,并且是4位!");

		// 由高位到低位
		return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | (b[0] & 0xff) << 0;
	}

	/**
	 * byte数组转成float
	 * 
	 * @param b
	 *            byte数组, b.length必须为4
	 * @return float
	 */
	public static float bytesToFloat(byte[] b) {
		if (b == null || b.length != 4)
			throw new IllegalArgumentException("byte数组必须不为空,并且是4位!");

		return Float.intBitsToFloat(bytesToInt(b));
	}

	public static float readFloat(int pos, byte[] src){
		byte[] result = new byte[4];
		// If fewer than four bytes follow pos, arraycopy throws IndexOutOfBoundsException before
		// any conversion.
		System.arraycopy(src, pos, result, 0, 4);
		return ByteUtils.bytesToFloat(result);
	}

	public static int readUint16(int start, byte[] data) {
		return ((data[start + 0] & 0xFF) << 0) | ((data[start + 1] & 0xFF) << 8);
	}
	public static int readUint32(int start, byte[] data) {
		// The result is a Java int, so a top byte of 0x80 or more comes back negative; for
		// example, four 0xFF bytes give -1.
		return ((data[start + 0] & 0xFF) << 0) | ((data[start + 1] & 0xFF) << 8)
				| ((data[start + 2] & 0xFF) << 16) | ((data[start + 3] & 0xFF) << 24);
	}

	private static final char[] HEX_DIGITS_LOWER =
			{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	private static final char[] HEX_DIGITS_UPPER =
			{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
