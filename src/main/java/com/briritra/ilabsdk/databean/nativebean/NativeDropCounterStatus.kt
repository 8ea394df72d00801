package com.briritra.ilabsdk.databean.nativebean

/**
 * Description： 控制 滴定泵启动或停止
 */
data class NativeDropCounterStatus(
    val deviceMac: String = "",
    val channel: Int = 0,
    val status: Int = 0
)

/**
 * These are values for NativeDropCounterStatus.status; its default of 0 matches none of them.
 */
const val Status_Get = 3 //获取通道传感器光强

const val Status_Open = 1//打开

const  val  Status_Close = 2//关闭
