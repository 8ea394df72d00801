/*
 * Turns raw AD readings into decimal values by dividing the first reading by 10 raised to the
 * sensor's decimal count; getValue also adds the default offset and clamps the result to the
 * real-time range. One lazily created shared instance serves callers.
 */
package com.briritra.ilabsdk.labvar

import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import kotlin.math.pow

class HumidityCalculation {

    fun getOriginalValue(sensorInfo: LabRealSensorInfo, adValueList: IntArray): Double {
        val decimal = sensorInfo.decimal

        // An empty array counts as 0, giving 0.0; for example, 523 with decimal 1 gives 52.3.
        return adValueList.firstOrNull().let { (it ?: 0) / (10.0.pow(decimal)) }
    }

    fun getValue(sensorInfo: LabRealSensorInfo, adValueList: IntArray): Double {

        val decimal = sensorInfo.decimal
        return adValueList.firstOrNull().let {
            checkLimit(
                sensorInfo,
                (
                        ((it ?: 0) + sensorInfo.defaultSensorOffSet) / (10.0.pow(decimal))

                        )
            )
        }
    }

    private fun checkLimit(sensorInfo: LabRealSensorInfo, value: Double): Double {
//实时限制
        if (value < sensorInfo.defaultRealMinValue) {
            return sensorInfo.defaultRealMinValue
        } else if (value > sensorInfo.defaultRealMaxValue) {
            return sensorInfo.defaultRealMaxValue
        } else {
            return value
        }
    }

    companion object {
        @JvmStatic
        val instance: HumidityCalculation by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HumidityCalculation()
        }
    }
}
