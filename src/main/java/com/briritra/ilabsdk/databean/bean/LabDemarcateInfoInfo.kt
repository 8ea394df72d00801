/*
 * Mutable record of one channel's offset, plus its low and high AD readings and values.
 */
package com.briritra.ilabsdk.databean.bean

/**
 *Description:DemarcateInfoBean
 */
class LabDemarcateInfoInfo {
    var channel: Int = 0
    var offset: Int = 0
    var lowAD: Int = 0
    var highAD: Int = 0
    var lowValue: Double = 0.0
    var highValue: Double = 0.0
}
