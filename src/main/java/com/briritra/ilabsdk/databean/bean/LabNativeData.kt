/*
 * Carries one collected sample: its sensor, channel and device, the raw AD readings, the computed
 * values, timing and free-form extras. Every field is mutable and has a default, so producers fill
 * only what applies.
 */
package com.briritra.ilabsdk.databean.bean

/**
 *Description:NativeData
 */
class LabNativeData {
    var isSingleCollect = false
    var variableName = ""
    var sensorId = 0
    var value: Double = 0.0
    var formatValue: Double = 0.0
    var channel = 0
    var virtualChannel = 0
    var similarSensorIdx = 0 /* 多点传感器匹配的表索引 */
    var index: Long = 0
    var adValueList = intArrayOf()
    var bUpSide: Boolean = true

    var deviceID: String = ""

    //AD类型采集的时间
    var collectedTime: Float = 0.0f

    /**
     * 公式类型对应的输出
     */
    var gdmTime: Double = 0.0

    /**
     * Exposed as a read-only Map, so callers change its contents by assigning a new map.
     */
    var reserveMap: Map<String, String> = mutableMapOf()

    /**
     * The "value" label prints formatValue rather than value, and reserveMap is left out.
     */
    override fun toString(): String {
        return "LabNativeData{" +
                "isSingleCollect=" + isSingleCollect +
                ", variableName='" + variableName + '\'' +
                ", sensorId=" + sensorId +
                ", value=" + formatValue +
                ", channel=" + channel +
                ", virtualChannel=" + virtualChannel +
                ", similarSensorIdx=" + similarSensorIdx +
                ", index=" + index +
                ", adValueList=" + adValueList.contentToString() +
                ", bUpSide=" + bUpSide +
                ", deviceID='" + deviceID + '\'' +
                ", collectedTime=" + collectedTime +
                ", gdmTime=" + gdmTime +
                '}'
    }
}
