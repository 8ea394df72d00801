/*
 * Holds a device identifier and whether that device is connected; both are set at construction,
 * can be changed through setters, and are printed by toString.
 */
package com.briritra.ilabsdk.databean;

/**
 * 设备连接状态bean
 */
public class DeviceStatusBean {

    /**
     * 设备id
     */
    private String deviceID;


    /**
     * 设备是否连接
     */
    private boolean isConnected;

    /**
     * Values are stored as given, with no check, so a null deviceID is kept.
     */
    public DeviceStatusBean(String deviceID, boolean isConnected) {
        this.deviceID = deviceID;
        this.isConnected = isConnected;
    }

    @Override
    public String toString() {
        return "DeviceStatusBean{" +
                "deviceID='" + deviceID + '\'' +
                ", isConnected=" + isConnected +
                '}';
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
