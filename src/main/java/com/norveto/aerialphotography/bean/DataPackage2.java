package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.ui.ByteUtils;

/**
 * Fields are packed with no padding, so the floats start at offset 2 rather than 4. A payload
 * needs at least 24 bytes, since ptz_roll occupies bytes 22 to 23.
 */
public class DataPackage2 extends PTZData{
	private int cmdPackage2Head;
	private float yaw;
	private float pitch;
	private float roll;
	private int temperature;
	private int gpsNum;
	private int ptz_yaw;
	private int ptz_pitch;
	private int ptz_roll;
	public int getCmdPackage2Head() {
		return cmdPackage2Head;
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
	public void setCmdPackage2Head(int cmdPackage2Head) {
		this.cmdPackage2Head = cmdPackage2Head;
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
	@Override
	public String toString() {
		return "DataPackage2 [cmdPackage2Head=" + cmdPackage2Head + ", yaw=" + yaw + ", pitch=" + pitch + ", roll=" + roll + ", temperature=" + temperature + ", gpsNum=" + gpsNum + ", ptz_yaw=" + ptz_yaw + ", ptz_pitch=" + ptz_pitch + ", ptz_roll=" + ptz_roll + "]";
	}
	
	
	/**
	 * Builds a decoded package from a generic frame. The fields of data are read and never
	 * reassigned.
	 */
	public static  DataPackage2 getDataPackage2(PTZData data){
		DataPackage2 dataPackage2 = new DataPackage2();
		// Arrays are copied by reference, so head and cmdContent are shared with data, not
		// duplicated.
		dataPackage2.head = data.head;
		
		dataPackage2.length = data.length;
		dataPackage2.cmdType = data.cmdType;
		dataPackage2.cmdContent = data.cmdContent;
		
		int cmdPachageHead = ByteUtils.readUint16(0, dataPackage2.cmdContent);
		dataPackage2.setCmdPackage2Head(cmdPachageHead);
		// yaw, pitch and roll are 4-byte floats at 2, 6 and 10. After them come five 16-bit fields
		// at 14, 16, 18, 20 and 22.
		float yaw = ByteUtils.readFloat(2, dataPackage2.cmdContent);
		dataPackage2.setYaw(yaw);
        float pitch = ByteUtils.readFloat(6,dataPackage2.cmdContent);
        dataPackage2.setPitch(pitch);
		float roll = ByteUtils.readFloat(10, dataPackage2.cmdContent);
		dataPackage2.setRoll(roll);
		int temperature = ByteUtils.readUint16(14, dataPackage2.cmdContent);
		dataPackage2.setTemperature(temperature);
		int gpsNum = ByteUtils.readUint16(16, dataPackage2.cmdContent);
		dataPackage2.setGpsNum(gpsNum);
		int ptzyaw = ByteUtils.readUint16(18,dataPackage2.cmdContent);
		dataPackage2.setPtz_yaw(ptzyaw);
		int ptzpitch = ByteUtils.readUint16(20, dataPackage2.cmdContent);
		dataPackage2.setPtz_pitch(ptzpitch);
		int ptzroll = ByteUtils.readUint16(22, dataPackage2.cmdContent);
		dataPackage2.setPtz_roll(ptzroll);
		
		return dataPackage2;
		
		
	}
	

}
