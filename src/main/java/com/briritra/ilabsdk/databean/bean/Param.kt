package com.briritra.ilabsdk.databean.bean

/**
 * Describes one parameter with an integer type code, unit name, id and double value.
 */
data class Param(
    val Caption: String,
    val Description: String,
    val ParamType: Int,
    val UnitName: String,
    val id: Int,
    val value: Double
)
