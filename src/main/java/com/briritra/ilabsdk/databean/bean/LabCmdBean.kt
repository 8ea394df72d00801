package com.briritra.ilabsdk.databean.bean

/**
 * Description： 原生层要发给设备的指令
 */
class LabCmdBean(
    val deviceMac: String,
    val cmd: ByteArray
)
