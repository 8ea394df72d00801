/*
 * Per-device state for joining received command bytes. It holds the device ID fixed at
 * construction, the expected command length with the bytes gathered so far, and a separate pending
 * raw byte array. setData stores the given list reference itself rather than a copy, so later
 * changes to that list show through getDataList.
 */
package com.briritra.ilabsdk.anasysdata;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 接收的返回命令信息（协议）
 *
 */
public class CommandStitchingInfo implements Serializable {

	/** 设备标识 */
	private String deviceID = "";
	/** 协议长度 */
	private int recCmdLength = 0;
	/** 返回内容 */
	private List<Byte> dataList = new LinkedList<>();
	/** 当前待拼接二进制内容 */
	private byte[] currentBytes = null;

	public CommandStitchingInfo(String deviceId) {
		this.deviceID = deviceId;
	}

	public void setData(int recCmdLength, List<Byte> currentDataList) {
		this.recCmdLength = recCmdLength;
		this.dataList = currentDataList;
	}

	public List<Byte> getDataList() {
		return dataList;
	}

	public byte[] getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(byte[] currentBytes) {
		this.currentBytes = currentBytes;
	}

	public void resetCurrentBytes() {
		this.currentBytes = null;
	}

	public int getRecCmdLength() {
		return recCmdLength;
	}

	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * After this the length is 0 and getDataList returns null until setData is called again;
	 * currentBytes is left as it was and is cleared only by resetCurrentBytes.
	 */
	public void resetData() {
		this.recCmdLength = 0;
		this.dataList = null;
	}

}
