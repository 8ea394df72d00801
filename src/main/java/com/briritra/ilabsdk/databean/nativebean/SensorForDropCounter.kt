package com.briritra.ilabsdk.databean.nativebean

/**
 * Description： 指定滴定泵对应的传感器
 */

data class SensorForDropCounter(
    val deviceMac: String,
    val sensorId: Int
)
