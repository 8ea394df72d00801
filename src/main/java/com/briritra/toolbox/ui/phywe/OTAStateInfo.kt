/*
 * Carries the device name, version text and percentage that PhyweFragment shows in its progress
 * bar and progress text.
 */
package com.briritra.toolbox.ui.phywe

data class OTAStateInfo(
    var updateDeviceName: String,
    var versionNum: String,
    var updatePercent: Int)
