package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.ui.ByteUtils;

/**
 * Fixed-offset layout of cmdContent: two 16-bit fields, a 32-bit voltage, then five 4-byte floats.
 * A payload needs at least 28 bytes, since lat occupies bytes 24 to 27.
 */
public class DataPackage1 extends PTZData{
	private int cmdPackage1Head;
	private int statuWord;
	private int voltage;
	private float speed;
	private float distance;
	private float height;
	private float lng;
	private float lat;

	@Override
	public String toString() {
		return "  DataPackage1 [cmdPackage1Head=" + cmdPackage1Head
				+ ", statuWord=" + statuWord + ", voltage=" + voltage
				+ ", speed=" + speed + ", distance=" + distance + ", height="
				+ height + ", lng=" + lng + ", lat=" + lat + "]";
	}

	public int getCmdPackage1Head() {
		return cmdPackage1Head;
	}

	public float getDistance() {
		return distance;
	}

	public float getHeight() {
		return height;
	}

	public float getLat() {
		return lat;
	}

	public float getLng() {
		return lng;
	}

	public float getSpeed() {
		return speed;
	}

	public int getStatuWord() {
		return statuWord;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setCmdPackage1Head(int cmdPackage1Head) {
		this.cmdPackage1Head = cmdPackage1Head;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setStatuWord(int statuWord) {
		this.statuWord = statuWord;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	/**
	 * Builds a decoded package from a generic frame. The fields of data are read and never
	 * reassigned.
	 */
	public static  DataPackage1 getDataPackage1(PTZData data){
		DataPackage1 dataPackage1 = new DataPackage1();
		// Arrays are copied by reference, so the new object shares head and cmdContent with data.
		// A change to either array shows in both.
		dataPackage1.head = data.head;

		dataPackage1.length = data.length;
		dataPackage1.cmdType = data.cmdType;
		dataPackage1.cmdContent = data.cmdContent;

		
		//(2byte)
		int cmdPackage1Head = ByteUtils.readUint16(0, dataPackage1.cmdContent);
		dataPackage1.setCmdPackage1Head(cmdPackage1Head);
		// Each offset is where the previous field ended: 0 and 2 (2 bytes each), 4 (4 bytes), then
		// floats at 8, 12, 16, 20, 24.
		int statusWord = ByteUtils.readUint16(2, dataPackage1.cmdContent);
		dataPackage1.setStatuWord(statusWord);
		int voltage = ByteUtils.readUint32(4, dataPackage1.cmdContent);
		dataPackage1.setVoltage(voltage);
		float speed = ByteUtils.readFloat(8, dataPackage1.cmdContent);
		dataPackage1.setSpeed(speed);
		
		float distance = ByteUtils.readFloat(12, dataPackage1.cmdContent);
		dataPackage1.setDistance(distance);
		
		float height = ByteUtils.readFloat(16, dataPackage1.cmdContent);
		dataPackage1.setHeight(height);
		
		float lng = ByteUtils.readFloat(20, dataPackage1.cmdContent);
		dataPackage1.setLng(lng);
		
		float lat = ByteUtils.readFloat(24, dataPackage1.cmdContent);
		dataPackage1.setLat(lat);
		
		

		return dataPackage1;
	}
	
	

}
