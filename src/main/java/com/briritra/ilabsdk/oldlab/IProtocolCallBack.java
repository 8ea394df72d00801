package com.briritra.ilabsdk.oldlab;

/**
 * Callbacks that report devices being plugged in or removed and deliver their data.
 */
public interface IProtocolCallBack {
	/** 设备接入 **/
	void processDevicePlugIn();

	/** 单一设备通知的接入 **/
	void processDevicePlugIn(String deviceID);

	/** 设备拔出 **/
	void processDevicePlugOut();

	/** 单一设备拔出通知 **/
	void processDevicePlugOut(String deviceID);

	/** @param data 返回数据
	 * @param deviceID 设备名称
	 * @param length 数据长度 **/
	void onSendData(byte[] data, String deviceID, int length);

}
