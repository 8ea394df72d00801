/*
 * Top-level integer constants identifying the humidity and GDM sensor types.
 */
package com.briritra.ilabsdk.common

const val Sensor_Humidity = 0x1F
const val Sensor_GDM = 0x61
