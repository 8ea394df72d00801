/*
 * Holds the reassembly state for one device: the expected total length and the byte list, which
 * are set together by setData, and the byte chunk currently being handled. resetData sets the list
 * to null, so getDataList returns null until setData is called again.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 每个实例对象保存每个设备的拼装的数据 
 */
public class CommandStitchingInfo implements Serializable{
	private String deviceID = "";//记录设备的信息
	private int recCmdLength = 0;//每次命令的接收总长度
	private byte[] currentBytes = null;//当次需要处理的数据
	/**
	 * Starts as an empty list, unlike after resetData.
	 */
	private List<Byte> dataList = new LinkedList<Byte>();//1D数据拼装使用数据集合
	
	public CommandStitchingInfo(String deviceID) {
		this.deviceID = deviceID;
	}
	
	//设置数据，拼装数据用
	public void setData(int recCmdLength,List<Byte> dataList) {
		this.recCmdLength = recCmdLength;
		// Keeps the caller's list object rather than copying it.
		this.dataList = dataList;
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
	
	/**
	 * Only clears currentBytes, while recCmdLength and dataList stay as they are.
	 */
	public void resetCurrentBytes() {
		currentBytes = null;
	}

	public int getRecCmdLength() {
		return recCmdLength;
	}

	public String getDeviceID() {
		return deviceID;
	}
	
	//重置拼装数据
	public void resetData() {
		recCmdLength = 0;
		dataList = null;
	}
}
