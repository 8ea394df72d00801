/*
 * Holds the parameters for device commands: target addresses for search, factory reset, power off,
 * light, USB, disconnect and sensor-switch tests, plus calibration, rename, age-test, timing and
 * connection data, mostly set and read back through plain accessors. The two offline experiment
 * builders turn seconds and a frequency into hex strings once, at creation, through the private
 * conventHex helper, and the suffix getters only join those stored strings. Getters that read
 * through calibrateInfo, bleNameInfo, defaultOfflineExp or timingExpInfo dereference a field that
 * starts null, so the matching set or create call must come first.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;

/**
 * 发送命令参数类
 */
public class SendCommandInfo implements Serializable {
	private String searchBleAddress = "";
	private String restoreFactoryAddress = "";
	private String powerOffAddress = "";
	private String lightTestAddress = "";
	private String usbTestAddress = "";

	private int ageTestValue = 0;
	private String disconnectAddress = "";
	private String switchSensorAddress = "";
	private CBSensorInfo calibrateInfo = null;
	private BleNameInfo bleNameInfo = null;
	private String writeTime = "";

	//自测
	private DefaultOfflineExp defaultOfflineExp = null; //默认实验时间
	private TimingExpInfo timingExpInfo = null; //定时时间
	private int offlineExpIndex = 0; //===自测开始实验===
	private int deleteOfflineExpIndex = 0; //===删除自测结果===

	///=== 测试命令
	private String customCmdStr = "";

	//=== 连接参数
	private BLEConnectParamInfo connectParamInfo = null;


	//=== 定时单频发送
	private String timedSinglefreqStr = "";

	public void setTimedSinglefreqStr(String timedSinglefreqStr) {
		this.timedSinglefreqStr = timedSinglefreqStr;
	}

	public String getTimedSinglefreqStr() {
		return timedSinglefreqStr;
	}

	public BLEConnectParamInfo getConnectParamInfo() {
		return connectParamInfo;
	}

	public void setConnectParamInfo(BLEConnectParamInfo connectParamInfo) {
		this.connectParamInfo = connectParamInfo;
	}

	public void setAgeTestValue(int ageTestValue) { this.ageTestValue = ageTestValue; }

	public int getAgeTestValue() {return ageTestValue;}

	public void setDisconnectAddress(String disconnectAddress) { this.disconnectAddress = disconnectAddress;}

	public void setCustomCmdStr(String customCmdStr) { this.customCmdStr = customCmdStr; }

	public String getCustomCmdStr() { return customCmdStr; }

	public String getDisconnectAddress() { return disconnectAddress; }

	public void setLightTestAddress(String lightTestAddress) {this.lightTestAddress = lightTestAddress; }

	public void setUsbTestAddress(String usbTestAddress) {this.usbTestAddress = usbTestAddress; }

	public String getUsbTestAddress() { return usbTestAddress; }

	public String getLightTestAddress() {return lightTestAddress;}

	public void setPowerOffAddress(String powerOffAddress) { this.powerOffAddress = powerOffAddress;}

	public String getPowerOffAddress() { return powerOffAddress;}

	public void setRestoreFactoryAddress(String restoreFactoryAddress) { this.restoreFactoryAddress = restoreFactoryAddress;}

	public String getRestoreFactoryAddress() { return restoreFactoryAddress;}

	public void setSwitchSensorAddress(String switchSensorAddress) { this.switchSensorAddress = switchSensorAddress; }

	public String getSwitchSensorAddress() {
		return switchSensorAddress;
	}

	/**
	 * Replaces any earlier default experiment; time is in seconds and is split into hours, minutes
	 * and seconds by DefaultOfflineExp.
	 */
	public void createDefaultOfflineExp(int time, int freq) { this.defaultOfflineExp = new DefaultOfflineExp(time, freq);}

	/**
	 * Only the last twelve characters of startTime are read, as six two-digit decimal fields; a
	 * shorter string makes substring throw, and a non-digit pair makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void createTimingExp(String startTime, int time, int freq) { this.timingExpInfo = new TimingExpInfo(startTime, time, freq); }

	/**
	 * Needs createDefaultOfflineExp to have run first, or defaultOfflineExp is still null.
	 */
	public String getDefaultOfflineCmdSuffix() { return defaultOfflineExp.getDefaultOfflineCmdSuffix(); }

	/**
	 * Needs createTimingExp to have run first, or timingExpInfo is still null.
	 */
	public String getTimingCmdSuffix() { return timingExpInfo.getTimingCmdSuffix(); }


	/**
	 * Gives exactly two lowercase hex digits: the "00" prefix pads short results and taking the
	 * last two characters drops higher digits, so 5 gives "05", 255 gives "ff", 300 (hex 12c)
	 * gives "2c" and -1 gives "ff".
	 */
	private String conventHex(int value) {
		String result = "00" + Integer.toHexString(value) ;
		return result.substring(result.length() - 2, result.length());
	}

	public void setWriteTime(String writeTime) {this.writeTime = writeTime; }

	public String getWriteTime() { return writeTime; }

	public void setOfflineExpIndex(int offlineExpIndex) { this.offlineExpIndex = offlineExpIndex; }

	public int getOfflineExpIndex() {return offlineExpIndex; }

	public void setDeleteOfflineExpIndex(int deleteOfflineExpIndex) { this.deleteOfflineExpIndex = deleteOfflineExpIndex; }

	public int getDeleteOfflineExpIndex() { return deleteOfflineExpIndex; }

	public void setSearchBleAddress(String searchBleAddress) {
		this.searchBleAddress = searchBleAddress;
	}


	public void setCalibrateInfo(CBSensorInfo sensorInfo) { this.calibrateInfo = sensorInfo; }

	public CBSensorInfo getCalibrateInfo() { return calibrateInfo; }

	/**
	 * Requires setCalibrateInfo with a non-null value first.
	 */
	public String getCalibrateDeviceID() { return calibrateInfo.getDeviceID(); }



	public String getSearchBleAddress() {
		return searchBleAddress;
	}

	/**
	 * Both name getters require setBleNameInfo first; that method's second argument, mac, is what
	 * this getter returns.
	 */
	public String getBleNameInfoAddress() { return bleNameInfo.getAddress(); }

	public String getBleChangeName() { return bleNameInfo.getName(); }

	public void setBleNameInfo(String name, String mac) { this.bleNameInfo = new BleNameInfo(name, mac); }





	/**
	 * Non-static inner class, so it calls the enclosing object's conventHex; all three strings are
	 * fixed in the constructor.
	 */
	private class TimingExpInfo implements Serializable {
		private String startTimeStr = ""; //开始时间
		private String durationStr = ""; //时长
		private String frequencyStr = ""; //频率

		public  TimingExpInfo(String startTime, int duration, int freq) {
			// Splits seconds into one hex byte each for hours, minutes and seconds: 3725 s gives 1
			// h, 125 s left, 2 min, 5 s, so durationStr is "010205"; hours above 255 keep only
			// their low byte through conventHex.
			int hours = duration / 3600;
			int restSeconds = duration % 3600;
			int minutes = restSeconds / 60;
			int seconds = restSeconds % 60;
			StringBuffer buffer = new StringBuffer();
			buffer.append(conventHex(hours)).append(conventHex(minutes)).append(conventHex(seconds));
			durationStr = buffer.toString();
			frequencyStr = conventHex(freq);
			StringBuffer buffer2 = new StringBuffer();
			// Each pair is parsed as decimal and rewritten as one hex byte, so a pair "59" becomes
			// "3b"; characters before the last twelve are ignored, giving a twelve-character
			// startTimeStr.
			String sT1 = conventHex(Integer.parseInt(startTime.substring(startTime.length() - 12, startTime.length() - 10)));
			String sT2 = conventHex(Integer.parseInt(startTime.substring(startTime.length() - 10, startTime.length() - 8)));
			String sT3 = conventHex(Integer.parseInt(startTime.substring(startTime.length() - 8, startTime.length() - 6)));
			String sT4 = conventHex(Integer.parseInt(startTime.substring(startTime.length() - 6, startTime.length() - 4)));
			String sT5 = conventHex(Integer.parseInt(startTime.substring(startTime.length() - 4, startTime.length() - 2)));
			String sT6 = conventHex(Integer.parseInt(startTime.substring(startTime.length() - 2, startTime.length())));
			buffer2.append(sT1).append(sT2).append(sT3).append(sT4).append(sT5).append(sT6);
			startTimeStr = buffer2.toString();
		}

		/**
		 * 拼接定时命令后缀
		 */
		public String getTimingCmdSuffix() {
			StringBuffer timingCmd = new StringBuffer();
			// Order is start time, duration, frequency: 12 + 6 + 2 = 20 hex characters.
			timingCmd.append(startTimeStr).append(durationStr).append(frequencyStr);
			return timingCmd.toString();
		}

	}

	/**
	 * Builds duration and frequency the same way as TimingExpInfo but keeps no start time.
	 */
	private class DefaultOfflineExp implements Serializable {
		private String durationStr = ""; //时长
		private String frequencyStr = ""; //频率

		public DefaultOfflineExp(int duration, int freq) {
			int hours = duration / 3600;
			int restSeconds = duration % 3600;
			int minutes = restSeconds / 60;
			int seconds = restSeconds % 60;
			StringBuffer buffer = new StringBuffer();
			buffer.append(conventHex(hours)).append(conventHex(minutes)).append(conventHex(seconds));
			durationStr = buffer.toString();
			frequencyStr = conventHex(freq);
		}

		/**
		 * 拼接默认实验命令后缀
		 */
		public String getDefaultOfflineCmdSuffix() {
			// Twelve F characters fill the slot the start time takes in a timing suffix, so both
			// suffixes are 20 characters; 3725 s at frequency 10 gives "FFFFFFFFFFFF0102050a".
			StringBuffer defaultCmd = new StringBuffer("FFFFFFFFFFFF");
			defaultCmd.append(durationStr).append(frequencyStr);
			return defaultCmd.toString();
		}

	}

	private class BleNameInfo implements Serializable {
		private String name;
		private String address;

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
}
