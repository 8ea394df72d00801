package com.briritra.ilabsdk.databean.nativebean

/**
 * Description： 比色计单位切换
 */
data class ColorImeterUnitSwitchBean(
    val virtualChannel: Int,
    val type: Int
)
