/*
 * Decodes a flight status frame. It copies the generic PTZData header into a new object, then
 * reads eight values from fixed offsets of cmdContent through ByteUtils into plain fields. The
 * result keeps the frame's head, length, cmdType and cmdContent, so it can be used where the
 * original PTZData was. toString prints only the decoded payload values.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.ui.ByteUtils;

/**
 * Fixed-offset layout of cmdContent: two 16-bit fields, a 32-bit voltage, then five 4-byte floats.
 * A payload needs at least 28 bytes, since lat occupies bytes 24 to 27.
 */
public class FlightStatusPackage extends PTZData{
	private int packageHead;
	/**
	 * Kept as one whole 16-bit word; decode does not split it into bits.
	 */
	private int statusWord;
	/**
	 * Read from 4 bytes, unlike the 16-bit fields before it; no unit conversion is applied.
	 */
	private int voltage;
	/**
	 * speed, distance, height, lng and lat are the raw floats from the payload; decode applies no
	 * scaling.
	 */
	private float speed;
	private float distance;
	private float height;
	private float lng;
	private float lat;

	@Override
	public String toString() {
		// The text starts with two spaces and leaves out head, length and cmdType.
		return "  FlightStatusPackage [packageHead=" + packageHead
				+ ", statusWord=" + statusWord + ", voltage=" + voltage
				+ ", speed=" + speed + ", distance=" + distance + ", height="
				+ height + ", lng=" + lng + ", lat=" + lat + "]";
	}

	public int getPackageHead() {
		return packageHead;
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

	public int getStatusWord() {
		return statusWord;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setPackageHead(int packageHead) {
		this.packageHead = packageHead;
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

	public void setStatusWord(int statusWord) {
		this.statusWord = statusWord;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	/**
	 * Builds a decoded package from a generic frame. The fields of data are read and never
	 * reassigned.
	 */
	public static  FlightStatusPackage decode(PTZData data){
		// A new object for every call, so an earlier decoded result is never changed.
		FlightStatusPackage flightStatus = new FlightStatusPackage();
		// Arrays are copied by reference, so the new object shares head and cmdContent with data.
		// A change to either array shows in both.
		flightStatus.head = data.head;

		// length and cmdType are copied unchanged; the payload offsets below are fixed and do not
		// depend on them.
		flightStatus.length = data.length;
		flightStatus.cmdType = data.cmdType;
		flightStatus.cmdContent = data.cmdContent;

		
		//(2byte)
		int packageHead = ByteUtils.readUint16(0, flightStatus.cmdContent);
		flightStatus.setPackageHead(packageHead);
		// Each offset is where the previous field ended: 0 and 2 (2 bytes each), 4 (4 bytes), then
		// floats at 8, 12, 16, 20, 24.
		int statusWord = ByteUtils.readUint16(2, flightStatus.cmdContent);
		flightStatus.setStatusWord(statusWord);
		int voltage = ByteUtils.readUint32(4, flightStatus.cmdContent);
		flightStatus.setVoltage(voltage);
		float speed = ByteUtils.readFloat(8, flightStatus.cmdContent);
		flightStatus.setSpeed(speed);
		
		float distance = ByteUtils.readFloat(12, flightStatus.cmdContent);
		flightStatus.setDistance(distance);
		
		float height = ByteUtils.readFloat(16, flightStatus.cmdContent);
		flightStatus.setHeight(height);
		
		float lng = ByteUtils.readFloat(20, flightStatus.cmdContent);
		flightStatus.setLng(lng);
		
		float lat = ByteUtils.readFloat(24, flightStatus.cmdContent);
		flightStatus.setLat(lat);
		
		

		return flightStatus;
	}
	
	

}
