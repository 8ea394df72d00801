/*
 * Holds a device MAC and a system time, both kept as plain strings.
 */
package com.briritra.ilabsdk.databean.bean

data class LabSetSystemTime(
    val deviceMac: String,
    val systemTime: String
)
