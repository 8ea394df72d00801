package com.briritra.ilabsdk.databean.bean

/**
 *Description:SensorParamInfo
 */
class LabSensorParamInfo {

    //截距
    val b = 0.0
    //小数位
    val decimal = 0

    //高AD值
    val highAD = 0
    //高AD值对应的传感器real值
    val highValue = 0
    //是MV 还是ohm
    val ismVParam = false
    //斜率
    val k = 0.0
    //低AD值
    val lowAD = 0
    //低AD值对应的传感器real值
    val lowValue = 0
    //传感器real 最大值
    val maxValue = 0.0
    //传感器real 最小值
    val minValue = 0.0
    //传感器偏移值
    val offset = 0
    //ad值的倍数
    var multiple = 1

}
