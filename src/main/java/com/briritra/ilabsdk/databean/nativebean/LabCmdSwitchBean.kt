package com.briritra.ilabsdk.databean.nativebean

/**
 * Description： 切换离心机 比色计 指定通道
 */
data class LabCmdSwitchBean(
    val virtualChannel: Int,
    val channel:String ?=null
)
