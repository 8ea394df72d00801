/*
 * Pairs a ResultType with an update percentage as one mutable record.
 */
package com.briritra.toolbox.ui.phywe

import com.briritra.toolbox.dfu.ResultType

data class UpdateProgressInfo(var resultType: ResultType, var updatePercent: Int)
