/*
 * Describes a sensor on a device channel, with display and calibration metadata and two parameter
 * lists. Most computed defaults read the first entry of morePointInfoList when isMorePoint is true
 * and of paramList otherwise, falling back to a fixed number when that list is empty.
 * defaultLowValue and getDefaultHighValue always read paramList, so set isMorePoint and fill the
 * lists before reading these values.
 */
package com.briritra.ilabsdk.databean.bean

import java.util.ArrayList

/**
 *Description:RealSensorInfo
 */
class LabRealSensorInfo {

    /**
     * 设备id，设备唯一，用来区别多个设备
     */
    var deviceID = ""

    /**
     * 通道
     */
    var channel = 0

    /**
     * 虚拟通道
     */
    var virtualChannel = 0

    /**
     * 传感器ID
     */
    var id = 0

    /**
     * 名称
     */
    var name = ""

    /**
     * 单位
     */
    var unit = ""

    /**
     * 参数名称
     */
    var paramName = ""

    /**
     * 变量名称
     */
    var varName = ""

    /**
     * 校准长度
     */
    var calLen = 2

    /**
     * 校准类型
     */
    var calibrateType = 0

    /**
     * 是否多点采集
     */
    var isMorePoint = false

    /**
     * 参数列表(两点确定一次函数类型)
     */
    var paramList: ArrayList<LabSensorParamInfo> = arrayListOf()

    /**
     * 多点采集参数
     */
    var morePointInfoList: ArrayList<LabSensorMorePointInfo> = arrayListOf()



    override fun toString(): String {
        return "LabRealSensorInfo{" +
                "deviceID='" + deviceID + '\'' +
                ", channel=" + channel +
                ", virtualChannel=" + virtualChannel +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", unit='" + unit + '\'' +
                ", paramName='" + paramName + '\'' +
                ", varName='" + varName + '\'' +
                ", calLen=" + calLen +
                ", calibrateType=" + calibrateType +
                ", isMorePoint=" + isMorePoint +
                ", paramList=" + paramList +
                ", morePointInfoList=" + morePointInfoList +
                '}'
    }

    /**
     * Example: isMorePoint false and an empty paramList give 0; only the first entry is ever
     * consulted.
     */
    val defaultSensorOffSet: Int get() {
        return if (isMorePoint){
            morePointInfoList.firstOrNull()?.offset ?:0
        }else{
            paramList.firstOrNull()?.offset ?:0
        }
    }
    /**
     * The getter follows isMorePoint, but the setter below writes only to paramList.
     */
    var defaultMultiple: Int get() {
        return if (isMorePoint){
            morePointInfoList.firstOrNull()?.multiple ?:0
        }else{
            paramList.firstOrNull()?.multiple ?:0
        }
    }
    set(value) {
        // Writes the first paramList entry even when isMorePoint is true, and does nothing when
        // paramList is empty, so a later read can differ from the value just set.
        if (paramList.size>0){
            paramList.firstOrNull()?.multiple = value
        }
    }
    /**
     * Reads paramList regardless of isMorePoint and returns 0 when it is empty.
     */
    val defaultLowValue: Int get() {
        return paramList.firstOrNull()?.lowValue ?:0
    }

    /**
     * A plain function rather than a property, but it follows the same rule as defaultLowValue.
     */
    fun getDefaultHighValue():Int{
        return paramList.firstOrNull()?.highValue ?:0
    }
    //获取默认实际最小值
    val defaultRealMinValue: Double get() {
        return if (isMorePoint){
            morePointInfoList.firstOrNull()?.minValue ?:0.0
        }else{
            paramList.firstOrNull()?.minValue ?:0.0
        }
    }
    //获取默认实际最大值
    val defaultRealMaxValue: Double get() {
        return if (isMorePoint){
            morePointInfoList.firstOrNull()?.maxValue ?:0.0
        }else{
            paramList.firstOrNull()?.maxValue ?:0.0
        }
    }
    //获取保留小数位
    val decimal: Int get() {
        // Falls back to 4, not 0, when the chosen list is empty.
        return if (isMorePoint){
            morePointInfoList.firstOrNull()?.decimal ?:4
        }else{
            paramList.firstOrNull()?.decimal ?:4
        }
    }
}
