/*
 * Decodes an attitude frame. It copies the generic PTZData header fields into a new object, then
 * reads nine values from fixed offsets of cmdContent through ByteUtils. Because the result keeps
 * the frame's head, length, cmdType and cmdContent, it can stand in for the PTZData it came from.
 * The getters and setters only hold the decoded values.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.ui.ByteUtils;

/**
 * Fields are packed with no padding, so the floats start at offset 2 rather than 4. A payload
 * needs at least 24 bytes, since ptz_roll occupies bytes 22 to 23.
 */
public class AttitudePackage extends PTZData{
	private int packageHead;
	/**
	 * yaw, pitch and roll are the raw 4-byte floats from the payload; decode applies no scaling or
	 * unit change.
	 */
	private float yaw;
	private float pitch;
	private float roll;
	/**
	 * temperature, gpsNum and the three ptz fields hold 16-bit readings as read, in int fields
	 * wide enough for any 16-bit value.
	 */
	private int temperature;
	private int gpsNum;
	private int ptz_yaw;
	private int ptz_pitch;
	private int ptz_roll;
	public int getPackageHead() {
		return packageHead;
	}
	public float getPitch() {
		return pitch;
	}
	public int getPtz_pitch() {
		return ptz_pitch;
	}
	public int getPtz_roll() {
		return ptz_roll;
	}
	public int getPtz_yaw() {
		return ptz_yaw;
	}
	public float getRoll() {
		return roll;
	}
	public int getGpsNum() {
		return gpsNum;
	}
	public int getTemperature() {
		return temperature;
	}
	public float getYaw() {
		return yaw;
	}
	public void setPackageHead(int packageHead) {
		this.packageHead = packageHead;
	}
	public void setGpsNum(int gpsNum) {
		this.gpsNum = gpsNum;
	}
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	public void setPtz_pitch(int ptz_pitch) {
		this.ptz_pitch = ptz_pitch;
	}
	public void setPtz_roll(int ptz_roll) {
		this.ptz_roll = ptz_roll;
	}
	public void setPtz_yaw(int ptz_yaw) {
		this.ptz_yaw = ptz_yaw;
	}
	public void setRoll(float roll) {
		this.roll = roll;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public void setYaw(float yaw) {
		this.yaw = yaw;
	}
	/**
	 * Lists only the decoded payload fields, not head, length or cmdType.
	 */
	@Override
	public String toString() {
		return "AttitudePackage [packageHead=" + packageHead + ", yaw=" + yaw + ", pitch=" + pitch + ", roll=" + roll + ", temperature=" + temperature + ", gpsNum=" + gpsNum + ", ptz_yaw=" + ptz_yaw + ", ptz_pitch=" + ptz_pitch + ", ptz_roll=" + ptz_roll + "]";
	}
	
	
	/**
	 * Builds a decoded package from a generic frame. The fields of data are read and never
	 * reassigned.
	 */
	public static  AttitudePackage decode(PTZData data){
		// A new object for every call, so decoding never changes an earlier result.
		AttitudePackage attitude = new AttitudePackage();
		// Arrays are copied by reference, so head and cmdContent are shared with data, not
		// duplicated.
		attitude.head = data.head;
		
		// length and cmdType are copied unchanged. The offsets below are fixed, so cmdContent must
		// be long enough whatever length says.
		attitude.length = data.length;
		attitude.cmdType = data.cmdType;
		attitude.cmdContent = data.cmdContent;
		
		int packageHead = ByteUtils.readUint16(0, attitude.cmdContent);
		attitude.setPackageHead(packageHead);
		// yaw, pitch and roll are 4-byte floats at 2, 6 and 10. After them come five 16-bit fields
		// at 14, 16, 18, 20 and 22.
		float yaw = ByteUtils.readFloat(2, attitude.cmdContent);
		attitude.setYaw(yaw);
        float pitch = ByteUtils.readFloat(6,attitude.cmdContent);
        attitude.setPitch(pitch);
		float roll = ByteUtils.readFloat(10, attitude.cmdContent);
		attitude.setRoll(roll);
		// 14 is where roll ends, at its start 10 plus 4 bytes; each later 16-bit field starts 2
		// bytes after the previous one.
		int temperature = ByteUtils.readUint16(14, attitude.cmdContent);
		attitude.setTemperature(temperature);
		int gpsNum = ByteUtils.readUint16(16, attitude.cmdContent);
		attitude.setGpsNum(gpsNum);
		int ptzyaw = ByteUtils.readUint16(18,attitude.cmdContent);
		attitude.setPtz_yaw(ptzyaw);
		int ptzpitch = ByteUtils.readUint16(20, attitude.cmdContent);
		attitude.setPtz_pitch(ptzpitch);
		int ptzroll = ByteUtils.readUint16(22, attitude.cmdContent);
		attitude.setPtz_roll(ptzroll);
		
		return attitude;
		
		
	}
	

}
