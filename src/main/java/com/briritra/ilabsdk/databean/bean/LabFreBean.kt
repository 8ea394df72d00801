/*
 * Immutable record; as a data class, equality and copy cover all four fields.
 */
package com.briritra.ilabsdk.databean.bean

data class LabFreBean(
    val displayName: String,
    val freTime: Float,
    val freCode: String,
    val freHex: Int,
)
