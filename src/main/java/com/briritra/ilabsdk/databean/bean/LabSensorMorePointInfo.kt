package com.briritra.ilabsdk.databean.bean

/**
 *Description:SensorMorePointInfo
 */
class LabSensorMorePointInfo {

    //传感器偏移值
    var offset = 0
    //ad值的倍数
    var multiple = 1
    //传感器real 最小值
    var minValue = 0.0
    //传感器real 最大值
    var maxValue = 0.0
    //小数位
    var decimal = 0

}
