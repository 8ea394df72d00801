/*
 * Describes one device: name, ID, MAC, type, connection state, channel layout and an untyped
 * device field. Each constructor fills a different subset of fields and leaves the rest at their
 * defaults, so callers set the remaining fields afterwards.
 */
package com.briritra.ilabsdk.databean.bean

class LabDeviceInfo {
    /**
     * 设备名称
     */
    var deviceName: String = ""

    /**
     * 设备ID
     */
    var deviceID: Long = 0

    /**
     * 设备MAC
     */
    var deviceMac: String = ""

    /**
     * 设备类型
     */
    var deviceType: Int = 0


    /**
     * 设备连接状态
     */
    var connectState: Int = 0

    /**
     * 是否学校设备
     */
    var isOrganization: Boolean = false

    /**
     * 最大连接数
     */
    var maxConnectNum: Int = 0

    /**
     * 通道数量
     */
    var channelCount: Int = 0

    /**
     * 串口采集识别号
     */
    var collectIndex: Int = 0
    /**
     * Typed Any?, so callers must cast it; it stays null unless the first or last constructor
     * receives one.
     */
    var device: Any? = null
    var rssi: Int = 0

    var deviceColor: Int = 0

    /**
     *通道下标存储列表
     */
    var channelArray: IntArray = IntArray(0)

    /**
     * Leaves every field at its default: empty strings, zero numbers, false, a null device and an
     * empty channel array.
     */
    constructor()

    /**
     * Sets every field except rssi, deviceColor and channelArray, which keep 0, 0 and an empty
     * array.
     */
    constructor(
        deviceName: String,
        deviceID: Long,
        deviceMac: String,
        deviceType: Int,
        connectState: Int,
        isOrganization: Boolean,
        maxConnectNum: Int,
        channelCount: Int,
        collectIndex: Int,
        device: Any?
    ) {
        this.deviceName = deviceName
        this.deviceID = deviceID
        this.deviceMac = deviceMac
        this.deviceType = deviceType
        this.connectState = connectState
        this.isOrganization = isOrganization
        this.maxConnectNum = maxConnectNum
        this.channelCount = channelCount
        this.collectIndex = collectIndex
        this.device = device
    }

    /**
     * Leaves deviceID, collectIndex and device at 0, 0 and null, along with rssi, deviceColor and
     * channelArray.
     */
    constructor(
        deviceName: String,
        deviceMac: String,
        deviceType: Int,
        connectState: Int,
        isOrganization: Boolean,
        maxConnectNum: Int,
        channelCount: Int
    ) {
        this.deviceName = deviceName
        this.deviceMac = deviceMac
        this.deviceType = deviceType
        this.connectState = connectState
        this.isOrganization = isOrganization
        this.maxConnectNum = maxConnectNum
        this.channelCount = channelCount
    }

    /**
     * Only name, MAC, type and device come from arguments; the other assignments read back the
     * property itself, so those fields keep their defaults, for example deviceID 0.
     */
    constructor(deviceName: String, deviceMac: String, deviceType: Int, device: Any?) {
        this.deviceName = deviceName
        this.deviceID = deviceID
        this.deviceMac = deviceMac
        this.deviceType = deviceType
        this.connectState = connectState
        this.isOrganization = isOrganization
        this.maxConnectNum = maxConnectNum
        this.channelCount = channelCount
        this.collectIndex = collectIndex
        this.device = device
    }

    /**
     * Omits device, rssi, deviceColor and channelArray, so instances differing only in those print
     * identically.
     */
    override fun toString(): String {
        return "LabDeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceID=" + deviceID +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceType=" + deviceType +
                ", connectState=" + connectState +
                ", isOrganization=" + isOrganization +
                ", maxConnectNum=" + maxConnectNum +
                ", channelCount=" + channelCount +
                ", collectIndex=" + collectIndex +
                '}'
    }

}
