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

		// Reinterprets the same byte order as IEEE 754 bits. For example, {0,0,(byte)0x80,0x3F}
		// gives 1.0f.
		return Float.intBitsToFloat(bytesToInt(b));
	}
}
