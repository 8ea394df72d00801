/*
 * Checks the SDK's value calculations from raw A/D readings. These are humidity scaling with
 * offset and range clamping, type K thermocouple voltage converted to temperature, and the custom
 * offsets that CustomVarSetting keeps per variable name. Each test builds a multi-point sensor
 * description through one helper and reads values from the singleton calculators.
 */
package com.briritra.ilabsdk

import com.briritra.ilabsdk.databean.bean.LabNativeData
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import com.briritra.ilabsdk.databean.bean.LabSensorMorePointInfo
import com.briritra.ilabsdk.labvar.CustomVarSetting
import com.briritra.ilabsdk.labvar.HighTemperatureCalculation
import com.briritra.ilabsdk.labvar.HumidityCalculation
import org.junit.Assert.assertEquals
import org.junit.Test

class LabVarTest {
    /**
     * Builds a multi-point sensor with a single point entry that holds the decimals, the offset
     * and the clamp range the calculators read.
     */
    private fun sensor(id: Int, varName: String, decimal: Int, offset: Int, min: Double, max: Double) =
        LabRealSensorInfo().apply {
            this.id = id
            this.varName = varName
            isMorePoint = true
            morePointInfoList.add(LabSensorMorePointInfo().also {
                it.decimal = decimal
                it.offset = offset
                it.minValue = min
                it.maxValue = max
            })
        }

    @Test
    fun humidityScalesByDecimalsAddsOffsetAndClampsToRange() {
        val humidity = HumidityCalculation.instance
        val info = sensor(0x63, "RH1", 1, -3, 0.0, 100.0)
        assertEquals(25.3, humidity.getOriginalValue(info, intArrayOf(253)), 1e-9)
        // The offset is scaled by the decimals too: 25.3 plus -3/10 gives 25.0. A reading of 1200
        // would give 119.7 and -50 would give -5.3, which clamp to 100.0 and 0.0.
        assertEquals(25.0, humidity.getValue(info, intArrayOf(253)), 1e-9)
        assertEquals(100.0, humidity.getValue(info, intArrayOf(1200)), 1e-9)
        assertEquals(0.0, humidity.getValue(info, intArrayOf(-50)), 1e-9)
    }

    @Test
    fun highTemperatureFollowsTypeKTablesWithColdJunctionAndCustomOffset() {
        val highTemperature = HighTemperatureCalculation.instance
        val probe = sensor(0x5F, "HT1", 1, 0, -200.0, 1300.0)
        // NIST type K: 4.096 mV is 100 °C, 41.276 mV is 1000 °C; beyond 54.886 mV the range limit
        assertEquals(100.0, highTemperature.mVToTemperature(probe, 4.096), 0.1)
        assertEquals(1000.0, highTemperature.mVToTemperature(probe, 41.276), 0.1)
        // 60 mV lies past the table, so the result is exactly the sensor's maximum.
        assertEquals(1300.0, highTemperature.mVToTemperature(probe, 60.0), 0.0)

        // no thermocouple voltage: the cold junction's temperature (A/D 2048 is 25 °C)
        val data = LabNativeData().apply { value = 12.0; adValueList = intArrayOf(0, 2048) }
        val custom = CustomVarSetting.instance
        // With no custom offset set, the stored value 12.0 comes back unchanged.
        assertEquals(12.0, custom.getCustomValue(probe, data), 0.0)
        custom.setVarCustomOffset("HT1", 1.5f)
        // Once HT1 has an offset, the value is computed from the A/D readings instead: the cold
        // junction's 25 plus 1.5 gives 26.5. The offset stays on the shared instance for the calls
        // that follow.
        assertEquals(26.5, custom.getCustomValue(probe, data), 0.0)
        // The same reading against a 0..20 range is clamped to 20.
        assertEquals(20.0, custom.getCustomValue(sensor(0x5F, "HT1", 1, 0, 0.0, 20.0), data), 0.0)
        custom.setVarCustomOffset("RH1", 1.5f)
        // With its own offset set, the humidity sensor reading the same data gives 0.0, not the
        // stored 12.0.
        assertEquals(0.0, custom.getCustomValue(sensor(0x63, "RH1", 1, 0, 0.0, 100.0), data), 0.0)
    }
}
