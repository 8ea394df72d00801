/*
 * Base for device protocol handlers: subclasses supply the link type and each command as hex text
 * and parse replies, while getCMD turns that text into bytes, adds link-specific trailing bytes
 * and logs the result. The class also holds helpers the subclasses share: a sum check for received
 * packets, hex and byte conversion, Message creation, and calibration payloads built from the
 * CBSensorInfo set through setCalibrateInfo. commandInfo is read by the setters here but never
 * assigned in this class.
 */
package com.briritra.ilabsdk.anasysdata;

import android.os.Handler;
import android.os.Message;

import com.common.utils.HexUtils;
import com.briritra.ilabsdk.common.LabConstants;
import com.briritra.ilabsdk.common.LabLogger;
import com.briritra.ilabsdk.device.CallBackLabMessage;
import com.briritra.ilabsdk.oldlab.CBSensorInfo;
import com.briritra.ilabsdk.oldlab.OldLabConst;
import com.briritra.ilabsdk.oldlab.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract public class LabUDISComm {
	//在线实验间隔时间默认值
	private String intervalCMD = LabConstants.Default_Fre_Code;
	private Handler proDataHander = null;
	private String cmd = "";
	protected boolean ccdReadData = false;
	protected int soundAChannel = 0;// 声音传感器：传感器A的通道号
	protected int soundBChannel = 0;// 声音传感器：传感器B的通道号
	protected int soundMaxCount = 0;// 最大音量数
	protected boolean soundMax = false;
	// 命令对象
	protected SendCommandInfo commandInfo = null;
	// 校正信息
	protected CBSensorInfo calibrateInfo = null;
	
	// 通信模块类型
	protected int LINK_TYPE_BLUETOOTH = 1;// 智能仪器蓝牙模块
	/**
	 * getCMD compares getDeviceType() with these values: types 1 and 2 get five trailing bytes,
	 * type 3 gets one, and type 4 or any other value is sent as built.
	 */
	protected int LINK_TYPE_SENSE_CART_B = 2;// 智能学习车蓝牙模块
	protected int LINK_TYPE_ISENSOR = 3;// iSensor蓝牙模块
	protected int LINK_TYPE_BLE = 4;// 4.0蓝牙模块
	
	// 回调
	public CallBackLabMessage msgCallBack;
	
	// 构造方法
	public LabUDISComm(CallBackLabMessage callBack){
		this.msgCallBack = callBack;
	}
	
	public void setCustomCmdStr(String customCmdStr) {
		// commandInfo must be set before this or setTimedSinglefreqStr is called, or a
		// NullPointerException follows.
		commandInfo.setCustomCmdStr(customCmdStr);
	}
	
	public void setTimedSinglefreqStr(String timedSinglefreqStr){
		commandInfo.setTimedSinglefreqStr(timedSinglefreqStr);
	}
	
	// 获取设备类型（智能仪器/智能学习车/其他）
	abstract protected int getDeviceType();

	// 获取校准信息
	public CBSensorInfo getCalibrateInfo() {
		return calibrateInfo;
	}

	// 设置校准信息
	public void setCalibrateInfo(CBSensorInfo calibrateInfo) {
		this.calibrateInfo = calibrateInfo;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public boolean isSoundMax() {
		return soundMax;
	}

	public void setSoundMaxCount(int soundMaxCount) {
		this.soundMaxCount = soundMaxCount;
	}

	public void setSoundAChannel(int soundAChannel) {
		this.soundAChannel = soundAChannel;
	}

	public void setSoundBChannel(int soundBChannel) {
		this.soundBChannel = soundBChannel;
	}
	
	public void setCCDReadData(boolean hasData) {
		ccdReadData = hasData;
	}
	
	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void clearSoundData() {
		
	}
	public String getIntervalCMD() {
		return intervalCMD;
	}

	public void setIntervalCMD(String intervalCMD) {
		this.intervalCMD = intervalCMD;
	}

	/**
	 * CRC校验
	 * 
	 * @param bytes
	 * @param isCCDReadData
	 * @return
	 */
	protected boolean checkCRC(byte[] bytes, boolean isCCDReadData) {
		boolean rtn = false;

		// Packets of two bytes or fewer are not checked and give false.
		if (bytes.length > 2) {
			/** 1. 总长度 */
			int len = 0;
			/** 2. 累加和 */
			int totalCountData = 0;
			/** 3. CRC校验值 */
			int crcByte2 = 0;

			// CCD read data is summed over a fixed 63 bytes; any other packet takes its length
			// from byte 1, read unsigned.
			if (isCCDReadData) {
				len = 63;
			} else {
				len = bytes[1] & 0xff;
			}

			// The check byte sits at index len, so it must lie inside the array or the packet is
			// rejected.
			if (len >= bytes.length) {
				return false;
			}

			// The sum starts at index 0, so header bytes count too. Example: {0x01, 0x03, 0x02,
			// 0x06} gives len 3 and sum 1 + 3 + 2 = 6, and bytes[3] is 6, so the packet passes.
			for (int i = 0; i < len; i++) {
				totalCountData += (bytes[i] & 0xff);
			}

			crcByte2 = bytes[len] & 0xff;
			if (totalCountData % 256 == crcByte2) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 获取命令
	 * 
	 * @return
	 */
	public synchronized byte[] getCMD(int cmdIndex, byte[] bytesCMD) {

		// The method is synchronized, so concurrent callers on one instance build and log commands
		// one at a time.
		int type = this.getDeviceType();

		String cmdStr = this.getCmdPacketStr(cmdIndex, bytesCMD);

		// When StringUtils.isValid rejects the subclass text, null is returned and nothing is
		// logged.
		if(!StringUtils.isValid(cmdStr)){
			return null;
		}
		byte[] bytes = hexStringToBytes(cmdStr);

		// Example: a 4-byte packet becomes 9 bytes on a type 1 or 2 link and 5 bytes on a type 3
		// link.
		if (type == LINK_TYPE_BLUETOOTH || type == LINK_TYPE_SENSE_CART_B) {
			bytes = getBluetoothCmd(bytes);
		} else if (type == LINK_TYPE_ISENSOR) {
			bytes = getiSensorCmd(bytes);
		}

		if (cmdIndex == LabConstants.CMD_CT_SET_CALIBRATION) {
			// 进入演示页面
			OldLabConst.isCalibrationState = true;
			OldLabConst.isCalibrationState = false;
		} else {
			if (OldLabConst.isCalibrationState) {
				//演示页面返回前台
			}

		}

		// 记录调试命令关键字
		LabLogger.print("write:" + HexUtils.encodeHexStr(bytes));
		
		return bytes;
	}
	//获取命令协议字符串
	abstract protected String getCmdPacketStr(int cmdIndex, byte[] bytesCMD);
	

	/**
	 * 解析返回数据
	 * 
	 * @param bytes
	 * @param fromDevice
	 * @param position
	 */
	abstract public void parserDataPacket(byte[] bytes, String fromDevice,
										  int position);

	/**
	 * 创建返回数据对象
	 * 
	 * @param cmdNo
	 * @param obj
	 * @return
	 */
	protected Message createDataMessage(int cmdNo, Object obj) {
		// The Message is only built and returned, not sent, so the caller decides which Handler
		// receives it.
		Message msg = new Message();
		msg.what = cmdNo;
		msg.obj = obj;
		return msg;
	}

	/**
	 * 获取VC蓝牙命令
	 * 
	 * @param bytes
	 * @return
	 */
	protected byte[] getBluetoothCmd(byte[] bytes) {

		// The input is copied and five bytes of 85 (0x55) are appended after it.
		int iSrcLength = bytes.length;
		byte[] byteArray = new byte[iSrcLength + 5];
		for (int k = 0; k < iSrcLength; k++) {
			byteArray[k] = bytes[k];
		}

		for (int i = iSrcLength; i < iSrcLength + 5; i++) {
			byteArray[i] = (byte) 85;
		}

		return byteArray;
	}

	/**
	 * 获取iSensor命令
	 * 
	 * @param bytes
	 * @return
	 */
	protected byte[] getiSensorCmd(byte[] bytes) {

		// Same as getBluetoothCmd but only a single 85 (0x55) is appended.
		int iSrcLength = bytes.length;
		byte[] byteArray = new byte[iSrcLength + 1];
		for (int k = 0; k < iSrcLength; k++) {
			byteArray[k] = bytes[k];
		}

		byteArray[iSrcLength] = (byte) 85;

		return byteArray;
	}

	/**
	 * 十六进制字符串转换成字节数组
	 * 
	 * @param hexString
	 *            16进制字符串
	 * @return 字节数组
	 */
	protected byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Upper-casing lets lowercase hex pass through charToByte. Each pair of characters becomes
		// one byte, high nibble first, and an odd last character is ignored, so "a5f" gives
		// {0xA5}.
		hexString = hexString.toUpperCase(Locale.getDefault());
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * 二进制数据转换成字符串
	 * 
	 * @param src
	 * @return
	 */
	protected String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input gives null rather than an empty string. Otherwise each byte gives
		// two lowercase digits, so {0x0A, (byte) 0xFF} gives "0aff".
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 二进制数据转换成字符串
	 * 
	 * @param stub
	 * @return
	 */
	protected String byteToHexString(byte stub) {
		StringBuilder stringBuilder = new StringBuilder("");
		// This uses the same per-byte format as bytesToHexString, so 0x05 gives "05".
		int v = stub & 0xFF;
		String hv = Integer.toHexString(v);
		if (hv.length() < 2) {
			stringBuilder.append(0);
		}
		stringBuilder.append(hv);
		return stringBuilder.toString();
	}

	/**
	 * 数值转成字符串
	 * 
	 * @param num
	 * @param type
	 * @return
	 */
	protected String conventHex(int num, int type) {
		StringBuffer hex = new StringBuffer("");
		// type is the number of hex digits wanted, and a value below 1 becomes 2. For 2, 4, 6 or
		// 8, that many zeros are prefixed and only the last type digits are kept, so larger values
		// lose their high digits and negatives keep their low two's-complement digits: 0x1A5 with
		// type 2 gives "a5", 5 gives "05" and -1 gives "ff". Other type values get no zero
		// padding.
		if (type < 1) {
			type = 2;
		}
		if (type == 2) {
			hex.append("00");
		} else if (type == 4) {
			hex.append("0000");
		} else if (type == 6) {
			hex.append("000000");
		} else if (type == 8) {
			hex.append("00000000");
		}
		hex.append(Integer.toHexString(num));
		return hex
				.substring(hex.length() - type, hex.length());
	}

	/**
	 * 字符转换
	 * 
	 * @param c
	 * @return
	 */
	protected byte charToByte(char c) {
		// Returns 0 to 15 for an uppercase hex character and -1 for anything else, including
		// lowercase letters.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 生成校准协议
	 * 
	 * @return
	 */
	protected String demarcate(String startContent) {

		// 校准信息
		CBSensorInfo info = this.getCalibrateInfo();

		// calibrateInfo must be set before this is called. The payload is appended to startContent
		// as hex text, and every multi-byte number is written low byte first through conventHex(x,
		// 2) on x, x >> 8 and x >> 16.
		StringBuffer content = new StringBuffer(startContent);
		/**
		 * 1. 判定是否多点校准
		 */
		if (info.isMorePointSensor()) {
			// 多点校准
			Map<Integer, Integer> adValueMap = info.getAdValueMap();
			// With no AD map this branch writes no length or point bytes, but the minimum and
			// maximum below are still appended.
			if (adValueMap != null) {
				List<Integer> keyList = new ArrayList<Integer>();
				List<Integer> valueList = new ArrayList<Integer>();
				// Keys (AD readings) and values (calibration values) go into separate lists, each
				// in the map's own iteration order; all readings are written first, then all
				// values.
				for (Integer i : adValueMap.keySet()) {
					keyList.add(i);
				}
				for (Integer i : adValueMap.values()) {
					valueList.add(i);
				}
				//每个校准点：2个字节采样值，3个字节校准值。
				int keyListSize = keyList.size();//点数
				int valueListSize = valueList.size() * 3;//长度
				int baseLength = 13;//基本字节个数
				// The length byte counts 2 bytes per AD reading, 3 per calibration value and 13
				// fixed bytes. For 3 points that is 6 + 9 + 13 = 28, written as "1c".
				int size = keyListSize * 2 + valueListSize + baseLength;

				
				content.append(this.conventHex(size, 2));// 校准命令长度
				content.append(this.conventHex(info.getChannel(), 2));// 通道号
				content.append(this.conventHex(info.getId(), 2));// 类型
				content.append(this.conventHex(info.getDefaultDecimal(), 2));// 小数点默认值
				// 中心零点单片机AD值
				content.append(this.conventHex(info.getDefaultOffset(), 2))
						.append(this.conventHex(info.getDefaultOffset() >> 8, 2));
				
				
				
				// 多点校准 校准点的AD值集合
				for (int i=0; i<keyList.size(); i++) {
					// Each AD reading takes two bytes, low byte first, so 0x1234 is written "34"
					// then "12".
					content.append(this.conventHex(keyList.get(i), 2)).append(
							this.conventHex(keyList.get(i) >> 8, 2));// 单片机读数
				}
				// 多点校准 对应校准值集合
				for (int adValue : valueList) {
					// Calibration values are written as 24-bit numbers. Zero and positive values
					// are offset by 0x800000, so 100 becomes 0x800064 and is written "64", "00",
					// "80". A negative v becomes 0x1000000 - v, so -5 becomes 0x1000005 and is
					// written "05", "00", "00", because only the low byte of each shift is kept.
					int temp = 0;
					if (adValue < 0) {
						temp = 0x1000000 - adValue;
					} else {
						temp = adValue + 8388607 + 1;
					}
					content.append(this.conventHex(temp, 2)).append(
							this.conventHex((temp >> 8), 2)).append(
							this.conventHex((temp >> 16), 2));
				}
			}
		} else {
			// 普通校准
			content.append("17");// 校准命令长度
			// The single-point form follows its fixed length of 0x17 (23) with channel, type id,
			// default decimal, centre offset, low and high AD readings, then low and high
			// calibration values.
			content.append(this.conventHex(info.getChannel(), 2));// 通道号
			content.append(this.conventHex(info.getId(), 2));// 类型
			content.append(this.conventHex(info.getDefaultDecimal(), 2));// 小数点默认值
			// 中心零点单片机AD值
			content.append(this.conventHex(info.getDefaultOffset(), 2)).append(
					this.conventHex(info.getDefaultOffset() >> 8, 2));
			// 校准地点低点单片机AD值
			content.append(this.conventHex(info.getDefaultLowAD(), 2)).append(
					this.conventHex(info.getDefaultLowAD() >> 8, 2));
			// 校准地点高点单片机AD值
			content.append(this.conventHex(info.getDefaultHighAD(), 2)).append(
					this.conventHex(info.getDefaultHighAD() >> 8, 2));
			// 校准地点低点校准值
			int defaultLowValue = info.getDefaultLowValue();
			// The low and high calibration values use the same 24-bit encoding as the multi-point
			// values.
			int temp1 = 0;
			if (defaultLowValue < 0) {
				temp1 = 0x1000000 - defaultLowValue;
			} else {
				temp1 = defaultLowValue + 8388607 + 1;
			}
			content.append(this.conventHex(temp1, 2)).append(
					this.conventHex((temp1 >> 8), 2)).append(
					this.conventHex((temp1 >> 16), 2));
			// 校准地点高点校准值
			int defaultHighValue = info.getDefaultHighValue();
			int temp2 = 0;
			if (defaultHighValue < 0) {
				temp2 = 0x1000000 - defaultHighValue;
			} else {
				temp2 = defaultHighValue + 8388607 + 1;
			}
			content.append(this.conventHex(temp2, 2)).append(
					this.conventHex((temp2 >> 8), 2)).append(
					this.conventHex((temp2 >> 16), 2));
		}
		// start 传感器最小值
		int defaultMinValue = info.getDefaultMinValue();
		// Both branches end with the sensor minimum and maximum, each written as 3 bytes in the
		// same 24-bit encoding.
		int temp = 0;
		if (defaultMinValue < 0) {
			temp = 0x1000000 - defaultMinValue;
		} else {
			temp = defaultMinValue + 8388607 + 1;
		}
		content.append(this.conventHex(temp, 2)).append(
				this.conventHex(temp >> 8, 2)).append(
				this.conventHex(temp >> 16, 2));
		// end 传感器最小值

		// start 传感器最大值
		int defaultMaxValue = info.getDefaultMaxValue();
		int temp3 = 0;
		if (defaultMaxValue < 0) {
			temp3 = 0x1000000 - defaultMaxValue;
		} else {
			temp3 = defaultMaxValue + 8388607 + 1;
		}

		content.append(this.conventHex(temp3, 2)).append(
				this.conventHex(temp3 >> 8, 2)).append(
				this.conventHex(temp3 >> 16, 2));

		return content.toString();

	}
}
