/*
 * Integer codes shared with the native layer. INTERFACETYPE values name requests sent to it, and
 * CALLBACKTYPE values name the kinds of result it reports back. The two groups reuse the same
 * numbers, so a code only means something once you know which group it came from. Neither group is
 * contiguous, so don't infer a code's meaning from a numeric range. When adding a code, check its
 * group for clashes and match the value the native side expects.
 */
package com.briritra.ilabsdk.common;

public class NativeConst {
// interface type
	public static final int INTERFACETYPE_dataLoggerDataFlowReceive = 1; // 接收外部的数据
	public static final int INTERFACETYPE_updateDataLoggerStatus = 2; // 外部更新数据记录设备链接状态
	public static final int INTERFACETYPE_getDataLoggerID = 3; // 获取设备的唯一ID
	public static final int INTERFACETYPE_getSensorInfo = 4;// 获取设备的类型和固件版本
	public static final int INTERFACETYPE_setFrequency = 5;// 设置数据采集频率
	public static final int INTERFACETYPE_startContinuouslyCollect = 6;// 开始持续采集
	public static final int INTERFACETYPE_startSingleCollect = 7;// 开始单次采集
	public static final int INTERFACETYPE_stopCollect = 8; 

	public static final int INTERFACETYPE_addBaseSensor = 9;
	public static final int INTERFACETYPE_creatPersonVar = 10;
	public static final int INTERFACETYPE_getVarInfo = 11;

	public static final int INTERFACETYPE_updateVar = 12;
	public static final int INTERFACETYPE_setSystemLanguage = 13;
	public static final int INTERFACETYPE_setDemarcateInfo = 14;
	public static final int INTERFACETYPE_setCalibrateInfo = 15;
	public static final int INTERFACETYPE_disConnectBleDevice = 16;
	public static final int INTERFACETYPE_devicePowerOff = 17;
	public static final int INTERFACETYPE_restoreTheFactory = 18;
	public static final int INTERFACETYPE_setTimeValue = 19;
	public static final int INTERFACETYPE_DeletePersonVar = 20;
	/**
	 * 22 is also CALLBACKTYPE_dataLoggerFWVersion. The two are told apart only by which group the
	 * code is read as.
	 */
	public static final int INTERFACETYPE_SetGDMConfig = 22; // 设置GDM配置信息

	public static final int INTERFACETYPE_sensorChannelSwitch = 23;
	public static final int INTERFACETYPE_colorimeterUnitSwitch = 24;
	public static final int INTERFACETYPE_titrationChannelPowerSwitch = 25;
	public static final int INTERFACETYPE_getIonsCalibrateList = 26;
	public static final int INTERFACETYPE_selectIonsType = 27;
	public static final int INTERFACETYPE_clearIonsCalibreate = 28;

	/**
	 * 31 is also CALLBACKTYPE_updateDataLoggerVariableInfo, and the interface group has no values
	 * 29 or 30.
	 */
	public static final int INTERFACETYPE_LoadingDataBaseSensorInfo = 31;

	// callback//
	public static final int CALLBACKTYPE_dataLoggerSN = 21;
	/**
	 * The callback codes run from 16 to 34 with 27 absent, and the values are declared out of
	 * numeric order.
	 */
	public static final int CALLBACKTYPE_dataLoggerFWVersion = 22;
	public static final int CALLBACKTYPE_dataLoggerCPUID = 23;
	public static final int CALLBACKTYPE_dataLoggerOnLine = 24;// 设备上线
	public static final int CALLBACKTYPE_dataLoggerOffLine = 25;// 设备掉线
	public static final int CALLBACKTYPE_dataLoggerStopData = 26;// 停止数据
	public static final int CALLBACKTYPE_dataLoggerSetFrequencySuccess = 28;// 修改频率成功
	public static final int CALLBACKTYPE_dataLoggerSetDeviceSNSuccess = 29;// 设置设备SN成功
	public static final int CALLBACKTYPE_dataLoggerSetsystemTimeSuccess = 30;// 系统时间设置成功
	public static final int CALLBACKTYPE_updateDataLoggerVariableInfo = 31;// 更新变量信息
	public static final int CALLBACKTYPE_titrationChannelPowerSwitchStatus = 32;// 通道电源状态
	public static final int CALLBACKTYPE_IonsCalibrateList = 33;
	public static final int CALLBACKTYPE_CollectChannelList = 34;

	/**
	 * The values 16 to 20 in this block also match interface codes, for example 17 is
	 * INTERFACETYPE_devicePowerOff.
	 */
	public static final int CALLBACKTYPE_dataLoggerSendCMD = 20;// 发送CMD数据
	public static final int CALLBACKTYPE_updateDataLoggerData = 17;
	public static final int CALLBACKTYPE_updateDataLoggerDeviceID = 16;
	public static final int CALLBACKTYPE_updateDataLoggerSensorInfo = 18;
	public static final int CALLBACKTYPE_updateLibraryLog = 19;// 打印日志

}
