/*
 * Holds a fixed direction flag and Value list, plus two mutable channels defaulting to 0.
 */
package com.briritra.ilabsdk.databean.bean

import java.util.ArrayList

/**
 *Description:GdmConfig
 */
class LabGdmConfig(val isAtoB: Boolean, val value: ArrayList<Value>) {

    var gdmAChannel = 0
    var gdmBChannel = 0
}
