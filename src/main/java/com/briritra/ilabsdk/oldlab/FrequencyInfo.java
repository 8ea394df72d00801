/*
 * Maps sampling intervals in seconds to two-character hex command codes through two parallel
 * arrays, chosen by connection type. setIntervalCMD, given a code string, and
 * setIntervalMapValueFromExp, given a byte value, look up a code and set both the current code and
 * its interval. The defaults "07" and 0.2 s match each other in both tables.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;

public class FrequencyInfo implements Serializable{
	/**
	 * 间隔信息
	 */
	private static final long serialVersionUID = -6131960510130022797L;
	private float collectInterval = 0.2f;//采样频率间隔值: s
	private String intervalCMD = "07";//采样频率值何命令值，发送命令用
	private float[] intervalValues = null;// 其他设备所有的频率值
	private String[] intervalCMDList = null;//采样频率发送命令表
	
	//高速采集的便道信息和点数信息
	private int highSpeedChannel = 0;
	private int highSpeedNum = 0;
	
    //当连接类型为BLE或BLE_USB设备时，频率有所变化
	public FrequencyInfo(int connectType){
		//根据不同设备类型设置不同频率序列(只设置了其中几个设备)
		setIntervalInfo(connectType);
	}
	/**
	 * The two arrays must stay the same length and aligned by index: 23 entries each for BLE and
	 * BLE_USB, 17 each otherwise. This call leaves intervalCMD and collectInterval unchanged.
	 */
	public void setIntervalInfo(int connectType) {
		if(OldLabConst.LINK_TYPE_BLE == connectType || OldLabConst.LINK_TYPE_BLE_USB == connectType ){
			intervalValues = new float[]{1/3200f, 1/1600f, 1/800f, 0.001f, 0.002f, 0.005f, 0.01f, 0.02f, 0.05f,
					0.1f, 0.2f, 0.5f, 1f, 2f, 5f, 10f, 20f, 60f, 120f, 300f, 600f, 1200f, 3600f};
			intervalCMDList = new String[]{"20", "1F", "1E", "14", "19", "02", "03", "04", "05", "06", "07", "08", "09",
					"0A", "0B", "0C", "0D", "0E", "0F", "10", "11", "12", "13"};			
		} else {
			intervalValues = new float[]{0.01f, 0.02f, 0.05f, 
					0.1f, 0.2f, 0.5f, 1, 2, 5, 10, 20, 60, 120, 300, 600, 1200, 3600};
			intervalCMDList = new String[]{"03","04","05","06","07","08","09","0A","0B","0C","0D",
					"0E","0F","10","11","12","13"};//采样频率发送命令表			
		}
	}

	public String[] getIntervalCMDList() {
		return intervalCMDList;
	}
	
	/**
	 * 设置高速采集
	 * @param channel
	 * @param num
	 */
	public void setHighSpeedCollectInfo(int channel,int num) {
		highSpeedChannel = channel;
		highSpeedNum = num;
	}
	
	public int getHighSpeedChannel() {
		return highSpeedChannel;
	}
	
	public int getHighSpeedNum() {
		return highSpeedNum;
	}
	
	public String getIntervalCMD() {
		return intervalCMD;
	}
	
	public void setIntervalCMD(String command) {
		// The match is exact and case-sensitive, so "0a" does not match "0A", and an unknown code
		// leaves both fields unchanged.
		for (int i = 0; i < intervalCMDList.length; i++) {
			if (intervalCMDList[i].equals(command)) {
				intervalCMD = command;
				collectInterval = intervalValues[i] ;	 
			}
		}
	}
	//将采集频率的代码字节值转化为间隔时间
	public void setIntervalMapValueFromExp(int CMDHex) {
		for (int i = 0; i < intervalCMDList.length; i++) {
            // Each code is parsed as hex, so 0x0A matches "0A" and gives 2 s in both tables.
            int CMD = Integer.parseInt(intervalCMDList[i],16);
            if(CMD == CMDHex){
                intervalCMD = intervalCMDList[i];
                collectInterval = intervalValues[i];
            }
		}
	}
	public float getCollectInterval() {
		return collectInterval;
	}
	
}
