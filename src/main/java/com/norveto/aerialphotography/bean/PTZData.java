/*
 * Holds one frame as a header, a length, a command type and content, through public fields with
 * matching getters and setters. The static four-byte SENDHEAD and RECEIVEHEAD differ only in their
 * first byte, and TYPE holds the command type codes.
 */
package com.norveto.aerialphotography.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Raw frame fields: head, length, cmdType and cmdContent. FlightStatusPackage and AttitudePackage copy these
 * public fields and decode cmdContent.
 */
public class PTZData {

	/*** START 数据头 **/
	public static final byte[] SENDHEAD = { (byte) 0xF1, (byte) 0xFF,
			(byte) 0xFF, (byte) 0xFF };

	public static final byte[] RECEIVEHEAD = { (byte) 0xF0, (byte) 0xFF,
			(byte) 0xFF, (byte) 0xFF };
	/*** END 数据头 **/

	/*** START 类型 **/
	public static final int[] TYPE = new int[12];

	static {
		// TYPE is sized for exactly these twelve codes, so adding a code without enlarging TYPE
		// makes arraycopy throw IndexOutOfBoundsException.
		int[] types = { 1, 2, 3, 16, 17, 33, 34, 48, 49, 50, 35, 18 };
		System.arraycopy(types, 0, TYPE, 0, types.length);
	}
	/*** END 类型 **/

	/**
	 * 数据头
	 */
	public byte[] head;
	/**
	 * 数据长度
	 */
	public int length;
	/**
	 * 类型
	 */
	public int cmdType;
	/**
	 * 内容
	 */
	public byte[] cmdContent;

	public byte[] getCmdContent() {
		return cmdContent;
	}

	public int getCmdType() {
		return cmdType;
	}

	public byte[] getHead() {
		return head;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The caller's array is stored without copying, so later changes to it show through this
	 * object.
	 */
	public void setCmdContent(byte[] cmdContent) {
		this.cmdContent = cmdContent;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}

	public void setLength(int length) {
		this.length = length;

	}

	@Override
	public String toString() {
		// Arrays.toString prints the array contents, or "null" for an unset array.
		return "PTZData [head=" + Arrays.toString(head) + ", length=" + length
				+ ", cmdType=" + cmdType + ", cmdContent="
				+ Arrays.toString(cmdContent) + "]";
	}

	/**
	 * receiveData must be non-null because its length is read, and the raw List return type leaves
	 * element casts to callers.
	 */
	public static List resolveData(final byte[] receiveData) {
		final List list = new ArrayList();
		int length = receiveData.length;
		return list;
	}

}
