/*
 * Defines the manager for several device links, looked up by device ID: it connects and
 * disconnects one device or all of them, sends commands to one device or with no ID given, and
 * looks devices up.
 */
package com.briritra.ilabsdk.device;

import java.util.Map;

/**
 * Device Manager
 */
public interface IDeviceMamagerInterface {

	void connectDevice(IDeviceInterface device);

	boolean disConnectDevice(IDeviceInterface device);

	boolean disConnectDevice(String deviceID);

	boolean disConnectAll();

	void sendCmd(int cmdType);

	void sendCmd(int cmdType, byte[] cmd);

	void sendCmd(String deviceID, int cmdType);

	void sendCmd(String deviceID, byte[] cmd);

	void sendCmd(String deviceID, int cmdType, byte[] cmd);

	IDeviceInterface getDevice(String deviceID);

	Map<String, IDeviceInterface> getConnectDeviceList();
}
