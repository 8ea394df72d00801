/*
 * Holds the parameters that command builders read: plain command strings and numbers set through
 * setters, the calibration info, BLE connection parameters, and three nested helpers. The helpers
 * turn a new name, an offline experiment or a timed experiment into stored text. The two
 * experiment helpers convert their inputs once, at construction, into two-hex-digit fields, so
 * their suffix getters only join stored strings. Getters that read a nested object (the two
 * suffixes, the name pair and the calibration device ID) need the matching create or set call
 * first, or they throw NullPointerException.
 */
package com.briritra.ilabsdk.anasysdata;

import com.briritra.ilabsdk.oldlab.CBSensorInfo;

import java.io.Serializable;

/**
 * 查找指令信息（协议）
 *
 */
public class SendCommandInfo implements Serializable {

	/** 1. 搜索蓝牙 */
	private String searchBleAddress = "";

	/** 2. 恢复出厂值 */
	private String restoreFactoryAddress = "";

	/** 4. 进入休眠指令 */
	private String powerOffAddress = "";

	/** 4. 光强测试（走马灯） */
	private String lightTestAddress = "";
	
	/** 4. 接口测试 */
	private String usbTestAddress = "";
	
	/** 8. 老化测试 */
 	private int ageTestValue = 0;
	
	/** 4. 断开连接 */
	private String disconnectAddress = "";
	/** 自定义命令 */
	private String customCmdStr = "";
	
	/** 5. 切换传感器指令 */
	private String switchSensorAddress = "";

	/** 6. 校准信息 */
	private CBSensorInfo calibrateInfo = null;

	/** 7. 蓝牙信息 */
	private BleNameInfo bleNameInfo = null;

	/** 8. 写入设备标识 */
	private String writeTime = "";

	/** 10. 写入离线数据后缀-------------------------------------------------------------------离线实验默认命令 */
	private DefaultOfflineExp defaultOfflineExp = null;

	/** 11. 写入离线数据后缀-------------------------------------------------------------------定时实验命令 */
	private TimingExpInfo timingExpInfo = null;
	/** 离线实验ID */
	private int offlineExpIndex = 0;
	/** 离线实验索引 */
	private int deleteOfflineExpIndex = 0;
	/** 匹配参数 */
	private BLEConnectParamInfo connectParamInfo = null;
	/** 定时单次测量后缀 */
	private String timedSinglefreqStr = "";
	
	/**
	 * 设置定时单次测量后缀
	 * @param timedSinglefreqStr
	 */
	public void setTimedSinglefreqStr(String timedSinglefreqStr){
		this.timedSinglefreqStr = timedSinglefreqStr;
	}
	
	/**
	 * 获取定时单次测量后缀
	 * @return
	 */
	public String getTimedSinglefreqStr(){
		return this.timedSinglefreqStr;
	}

	public BLEConnectParamInfo getConnectParamInfo() {
		return connectParamInfo;
	}

	public void setConnectParamInfo(BLEConnectParamInfo connectParamInfo) {
		this.connectParamInfo = connectParamInfo;
	}

	// 设置老化实验时间
	public void setAgeTestValue(int ageTestValue){
		this.ageTestValue = ageTestValue;
	}
	
	// 获取老化实验时间
	public int getAgeTestValue(){
		return ageTestValue; 
	}
	
	// 设置断开连接address
	public void setDisconnectAddress(String disconnectAddress) {
		this.disconnectAddress = disconnectAddress;
	}
	/**
	 * 设置自定义命令
	 * @param customCmdStr
	 */
	public void setCustomCmdStr(String customCmdStr){
		this.customCmdStr = customCmdStr;
	}
	/**
	 * 获取自定义命令
	 * @return
	 */
	public String getCustomCmdStr() {
		return customCmdStr;
	}
	// 获取断开连接address
	public String getDisconnectAddress() {
		return disconnectAddress;
	}

	// 设置光强测试命令
	public void setLightTestAddress(String lightTestAddress) {
		this.lightTestAddress = lightTestAddress;
	}
	// 设置接口测试命令
	public void setUsbTestAddress(String usbTestAddress) {
		this.usbTestAddress = usbTestAddress;
	}
	
	// 获取接口测试命令
	public String getUsbTestAddress(){
		return usbTestAddress;
	}
	
	// 获取(走马灯测试)命令
	public String getLightTestAddress() {
		return lightTestAddress;
	}

	// 设置进入休眠指令
	public void setPowerOffAddress(String powerOffAddress) {
		this.powerOffAddress = powerOffAddress;
	}

	// 获取进入休眠指令
	public String getPowerOffAddress() {
		return powerOffAddress;
	}

	// 设置恢复出厂值指令
	public void setRestoreFactoryAddress(String restoreFactoryAddress) {
		this.restoreFactoryAddress = restoreFactoryAddress;
	}

	// 获取恢复出厂值指令
	public String getRestoreFactoryAddress() {
		return restoreFactoryAddress;
	}

	// 设置切换传感器指令
	public void setSwitchSensorAddress(String switchSensorAddress) {
		this.switchSensorAddress = switchSensorAddress;
	}

	// 获取切换传感器指令
	public String getSwitchSensorAddress() {
		return switchSensorAddress;
	}

	// 设置离线测量默认实验信息
	public void createDefaultOfflineExp(int numTime, int value) {
		// Each call replaces the earlier object, so the suffix always reflects the last numTime
		// and value passed.
		defaultOfflineExp = new DefaultOfflineExp(numTime, value);
	}

	// 设置定时实验信息
	public void createTimingExp(String startTime, int numTime, int value) {
		// Like createDefaultOfflineExp, each call replaces the previous timed experiment;
		// startTime is parsed immediately, so bad input throws here rather than in
		// getTimingCmdSuffix.
		timingExpInfo = new TimingExpInfo(startTime, numTime, value);
	}

	// 获取离线实验默认信息
	public String getDefaultOfflineCmdSuffix() {
		return defaultOfflineExp.getDefaultOfflineCmdSuffix();
	}

	// 获取定时实验信息
	public String getTimingCmdSuffix() {
		return timingExpInfo.getTimingCmdSuffix();
	}

	/**
	 * 数值转成字符串
	 * 
	 * @param num
	 * @return
	 */
	private String conventHex(int num) {
		// Returns the low byte of num as two lowercase hex digits: 7 gives "07", 300 (0x12C) gives
		// "2c" and -1 gives "ff".
		StringBuffer hex = new StringBuffer("");

		hex.append("00");

		hex.append(Integer.toHexString(num));
		return hex
				.substring(hex.length() - 2, hex.length());
	}

	public void setWriteTime(String writeTime) {
		this.writeTime = writeTime;
	}

	public String getWriteTime() {
		return writeTime;
	}

	/** 离线实验设置ID */

	public void setOfflineExpIndex(int offlineExpIndex) {
		this.offlineExpIndex = offlineExpIndex;
	}

	public int getOfflineExpIndex() {
		return offlineExpIndex;
	}

	/** 离线实验设置删除索引 */
	public void setDeleteOfflineExpIndex(int deleteOfflineExpIndex) {
		this.deleteOfflineExpIndex = deleteOfflineExpIndex;
	}

	public int getDeleteOfflineExpIndex() {
		return deleteOfflineExpIndex;
	}

	public void setSearchBleAddress(String searchBleAddress) {
		this.searchBleAddress = searchBleAddress;
	}

	public void setCalibrateInfo(CBSensorInfo calibrateInfo) {
		this.calibrateInfo = calibrateInfo;
	}

	public CBSensorInfo getCalibrateInfo() {
		return calibrateInfo;
	}

	public String getCalibrateDeviceID() {
		return calibrateInfo.getDeviceID();
	}

	/**
	 * 搜索蓝牙地址
	 * 
	 * @return
	 */
	public String getSearchBleAddress() {
		return searchBleAddress;
	}

	/**
	 * 修改蓝牙名称地址
	 * 
	 * @return
	 */
	public String getBleNameInfoAddress() {
		return bleNameInfo.getAddress();
	}

	/**
	 * 获取changeName
	 * 
	 * @return
	 */
	public String getBleChangeName() {
		return bleNameInfo.getName();
	}

	/**
	 * 设置修改蓝牙名称指令
	 * 
	 * @param name
	 * @param address
	 */
	public void setBleNameInfo(String name, String address) {
		// Each call replaces the stored name and address pair, which getBleNameInfoAddress and
		// getBleChangeName then read.
		this.bleNameInfo = new BleNameInfo(name, address);
	}

	/**
	 * 蓝牙名称信息
	 * 
	 *
	 */
	private class BleNameInfo implements Serializable {
		/** 蓝牙新名称地址 */
		private String address;
		/** 新名称 */
		private String name;

		public BleNameInfo(String name, String address) {
			this.name = name;
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 默认离线实验信息
	 * 
	 *
	 */
	private class DefaultOfflineExp implements Serializable {

		private String durationStr = "";
		private String frequencyStr = "";

		/**
		 * numTime is split into whole multiples of 3600, then of 60, then the remainder, one byte
		 * each. For example, 3725 gives 1, 2 and 5 and so "010205". A first part above 255 keeps
		 * only its low byte.
		 */
		public DefaultOfflineExp(int numTime, int value) {
			int hour = numTime / 3600;
			numTime %= 3600;
			int min = numTime / 60;
			numTime %= 60;
			int sec = numTime;

			StringBuffer buffer = new StringBuffer();
			buffer.append(conventHex(hour)).append(conventHex(min)).append(
					conventHex(sec));

			durationStr = buffer.toString();

			// 频率占一个字节
			frequencyStr = conventHex(value);

		}

		public String getDefaultOfflineCmdSuffix() {
			// The suffix is twelve F characters, then three duration bytes, then one frequency
			// byte. For example, 3725 and value 10 give "FFFFFFFFFFFF0102050a".
			StringBuffer buffer = new StringBuffer("FFFFFFFFFFFF");
			buffer.append(durationStr).append(frequencyStr);
			return buffer.toString();
		}
	}

	/**
	 * 定时实验信息
	 *
	 */
	private class TimingExpInfo implements Serializable {

		private String startTimeStr = "";
		private String durationStr = "";
		private String frequencyStr = "";

		public TimingExpInfo(String startTime, int numTime, int value) {

			// Duration and frequency are encoded exactly as in DefaultOfflineExp.
			int hour = numTime / 3600;
			numTime %= 3600;
			int min = numTime / 60;
			numTime %= 60;
			int sec = numTime;

			StringBuffer buffer = new StringBuffer();
			buffer.append(conventHex(hour)).append(conventHex(min)).append(
					conventHex(sec));
			durationStr = buffer.toString();

			// 频率占一个字节
			frequencyStr = conventHex(value);

			// 开始时间转化成16进制
			int length = startTime.length();
			// Only the last 12 characters of startTime are read, as six two-digit decimal numbers
			// that each become one hex byte: an ending of "101112131415" gives "0a0b0c0d0e0f".
			// Fewer than 12 characters, or non-digits in them, make substring or parseInt throw.
			String year = conventHex(Integer.parseInt(startTime.substring(
					length - 12, length - 10)));
			String month = conventHex(Integer.parseInt(startTime.substring(
					length - 10, length - 8)));
			String day = conventHex(Integer.parseInt(startTime.substring(
					length - 8, length - 6)));
			String hour0 = conventHex(Integer.parseInt(startTime.substring(
					length - 6, length - 4)));
			String min0 = conventHex(Integer.parseInt(startTime.substring(
					length - 4, length - 2)));
			String sec0 = conventHex(Integer.parseInt(startTime.substring(
					length - 2, length - 0)));
			StringBuffer startTimeBuffer = new StringBuffer();
			startTimeBuffer.append(year).append(month).append(day).append(hour0)
					.append(min0).append(sec0);
			startTimeStr = startTimeBuffer.toString();
		}

		public String getTimingCmdSuffix() {
			StringBuffer buffer = new StringBuffer();
			// Unlike the offline suffix, there is no F prefix: six start bytes come first, then
			// three duration bytes and one frequency byte.
			buffer.append(startTimeStr).append(durationStr).append(frequencyStr);
			return buffer.toString();
		}

	}
}
