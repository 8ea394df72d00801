/*
 * Mutable calibration record: sensor, channel, AD readings, and calibrated and real values, all
 * starting at zero or empty.
 */
package com.briritra.ilabsdk.databean.bean

/**
 *Description:CalibrationInfoBean
 */
class LabCalibrationInfoInfo {
    /**
     * 设备ID
     */
    var sensorID: Int = 0

    /**
     * MA/MB通道
     */
    var channel: Int = 0

    /**
     * AD值列表
     */
    var adValueList: IntArray = IntArray(0)

    var calibrateValue: Double = 0.0
    var realValue: Double = 0.0
}
