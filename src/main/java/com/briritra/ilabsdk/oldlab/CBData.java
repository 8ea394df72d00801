/*
 * Mutable record of one sensor's readings. It holds an id, a channel and a device ID, a list of
 * raw AD values appended in arrival order, a current index and a flag marking the beginning or the
 * end.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  sensor datas
 *
 */
public class CBData implements Serializable {
	private static final long serialVersionUID = -2006240944403409518L;
	private int id = 0;
	private int channel = 0;
	private int currentIndex = 0;
	/**
	 * getAdValueList returns this live list, so callers that change it change the record, and
	 * getAdValue throws IndexOutOfBoundsException for an index outside it.
	 */
	private ArrayList<Integer> adValueList = new ArrayList<Integer>();
	private boolean bUpSide = true;//true at the beginning, false at the end
	private String deviceID = "";

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getAdValue(int index) {
		return adValueList.get(index);
	}

	public ArrayList<Integer> getAdValueList() {
		return adValueList;
	}

	public void addAdValue(int adValue) {
		adValueList.add(adValue);
	}

	public boolean isbUpSide() {
		return bUpSide;
	}

	public void setbUpSide(boolean bUpSide) {
		this.bUpSide = bUpSide;
	}

	/**
	 * Prints the whole AD list, so the output grows with the number of samples.
	 */
	@Override
	public String toString() {
		return "CBData{" +
				"id=" + id +
				", channel=" + channel +
				", currentIndex=" + currentIndex +
				", adValueList=" + adValueList +
				", bUpSide=" + bUpSide +
				", deviceID='" + deviceID + '\'' +
				'}';
	}
}
