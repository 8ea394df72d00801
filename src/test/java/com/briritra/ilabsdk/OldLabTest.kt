/*
 * Checks the old-lab A/D mapping classes and the command info. It covers linear two-point maps in
 * both directions, the alcohol maps' stored zero point and multi-point clamping, and that command
 * info survives Java serialization. Each map is configured by setK with a CBSensorInfo before it
 * maps anything, and values come back scaled down by 10^decimal.
 */
package com.briritra.ilabsdk

import com.briritra.ilabsdk.oldlab.CBSensorInfo
import com.briritra.ilabsdk.oldlab.CBSensorMorePointInfo
import com.briritra.ilabsdk.oldlab.CBSensorParamInfo
import com.briritra.ilabsdk.oldlab.SendCommandInfo
import com.briritra.ilabsdk.oldlab.TAlcohol160SensorDataMaps
import com.briritra.ilabsdk.oldlab.TAlcoholSensorDataMaps
import com.briritra.ilabsdk.oldlab.THRespirationSensorDataMaps
import com.briritra.ilabsdk.oldlab.TMultiRangeDataMaps
import com.briritra.ilabsdk.oldlab.TNormalSensorDataMaps
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.briritra.ilabsdk.anasysdata.SendCommandInfo as ParserCommandInfo

class OldLabTest {
    /** A two-point calibration as a sensor-info frame gives it; values scaled by 10^decimal. */
    private fun calibration(decimal: Int, offset: Int, highAD: Int, highValue: Int, min: Int, max: Int) = CBSensorInfo().apply {
        addParamInfo(CBSensorParamInfo().also {
            it.decimal = decimal
            it.offset = offset
            it.highAD = highAD
            it.highValue = highValue
            it.minValue = min
            it.maxValue = max
        })
    }

    @Test
    fun realValueToAdInvertsMapRealValueWithOffsetAndMultiple() {
        // pH: AD 0..4000 is 0..14.00 (K 0.35 per AD), the sensor's zero moved by 100
        for (map in listOf(TNormalSensorDataMaps(null, 0x14), TMultiRangeDataMaps(null, 0x14))) {
            // K is 1400/4000 = 0.35. AD 2100 minus the offset 100 is 2000, and 2000 times 0.35 is
            // 700, which with two decimals reads 7.00. realValueToAD(7.0) reverses this back to
            // 2100.
            map.setK(calibration(2, 100, 4000, 1400, 0, 1400))
            assertEquals(7.0, map.mapRealValue(arrayListOf(2100)), 0.0)
            assertEquals(2100, map.realValueToAD(7.0))
        }
        // respiration: zero at AD 2048, 1000 AD above it is 5.0, as far below it -5.0
        val respiration = THRespirationSensorDataMaps(null, 77)
        // Here the offset is the zero point at 2048, and highAD 3048 sits 1000 above it. So 1000
        // AD maps to 50 tenths, which is 5.0, and 1048, which lies 1000 below, gives -5.0. The map
        // stays linear through negative values.
        respiration.setK(calibration(1, 2048, 3048, 50, -100, 100))
        assertEquals(listOf(5.0, -5.0), listOf(3048, 1048).map { respiration.mapRealValue(arrayListOf(it)) })
        assertEquals(listOf(3048, 1048), listOf(5.0, -5.0).map { respiration.realValueToAD(it) })
    }

    @Test
    fun alcoholReadsZeroAtItsZeroPointAndMorePointAlcoholClampsToItsRealRange() {
        // bit 15 of the offset: the zero point is stored, here AD 500
        val alcohol = TAlcoholSensorDataMaps(null, 68)
        // 0x8000 or 500 sets bit 15 over the zero point 500, so the value mapped at AD 500 is 0.0.
        alcohol.setK(calibration(1, 0x8000 or 500, 4000, 1000, -1000, 1000))
        assertEquals(0.0, alcohol.mapRealValue(arrayListOf(500)), 0.0)

        // points AD 0 -> 0.0 and AD 4000 -> 200.0 with one decimal, range 0..100.0
        val info = CBSensorInfo().apply {
            // Marks the info as multi-point before its point list is filled.
            setMorePoint()
            addMorePointInfo(CBSensorMorePointInfo().also {
                it.decimal = 1
                it.maxValue = 1000
                it.setAdValue(0, 0)
                it.setAdValue(4000, 2000)
            })
        }
        val morePoint = TAlcohol160SensorDataMaps(null, 160).apply { setK(info) }
        // AD 1000 is a quarter of the way to 4000, giving 500 tenths, or 50.0. AD 4000 would give
        // 200.0 but is clamped to maxValue 1000 tenths, which is 100.0.
        assertEquals(listOf(50.0, 100.0), listOf(1000, 4000).map { morePoint.mapRealValue(arrayListOf(it)) })
    }

    @Test
    fun commandInfoWithOfflineTimingAndNameSettingsSerializes() {
        // Round-trips a value through Java object serialization, so every field the assertions
        // read must survive writeObject and readObject.
        fun <T> copy(o: T): T {
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(o) } }.toByteArray()
            @Suppress("UNCHECKED_CAST")
            return ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as T
        }
        val info = SendCommandInfo().apply {
            createDefaultOfflineExp(3725, 5)
            createTimingExp("230115120000", 3725, 5)
            setBleNameInfo("C0001", "C0:00:00:00:00:01")
        }
        val back = copy(info)
        // Only the name given to setBleNameInfo is compared, as bleChangeName; the MAC is not
        // checked here.
        assertEquals(
            listOf("FFFFFFFFFFFF01020505", "17010f0c000001020505", "C0001"),
            listOf(back.defaultOfflineCmdSuffix, back.timingCmdSuffix, back.bleChangeName),
        )
        val parserInfo = ParserCommandInfo().apply {
            createDefaultOfflineExp(3725, 5)
            createTimingExp("230115120000", 3725, 5)
            setBleNameInfo("C0001", "C0:00:00:00:00:01")
        }
        // The parser package's SendCommandInfo, built with the same calls, must give the same
        // timing suffix after its own round trip.
        assertEquals(info.timingCmdSuffix, copy(parserInfo).timingCmdSuffix)
    }
}
