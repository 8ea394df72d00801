// Stand-in part: one sensor plugged into a lab sensor stand-in (BleLabSensor, BluetoothLabSensor,
// UsbLabSensor), with the calibration its sensor-info frame carries and the AD value it reads now.
package com.briritra.stubs

import com.briritra.ilabsdk.common.LabConstants

class LabProbe(
    val channel: Int,
    val id: Int,
    val decimal: Int,
    val offset: Int,
    val lowAD: Int,
    val highAD: Int,
    val lowValue: Int,
    val highValue: Int,
    val minValue: Int,
    val maxValue: Int,
    val name: String = "",
    val unit: String = "",
) {
    @Volatile
    var ad = 0

    /**
     * Bytes 4..22 of a sensor-info frame: decimal; offset (2 bytes, bit 15 = minus); low and high AD
     * (2 bytes); low, high, min and max value (3 bytes, bit 23 = plus). Little-endian.
     */
    fun calibration(): ByteArray =
        byteArrayOf(decimal.toByte()) + le(if (offset < 0) -offset or 0x8000 else offset, 2) +
            le(lowAD, 2) + le(highAD, 2) +
            listOf(lowValue, highValue, minValue, maxValue).map { le(if (it < 0) -it else it or 0x800000, 3) }
                .reduce(ByteArray::plus)

    /** Three readings of the current AD value, 16-bit little-endian each, as a data frame carries them. */
    fun readings() = le(ad, 2) + le(ad, 2) + le(ad, 2)

    companion object {
        fun le(value: Int, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

        /** Sampling interval of an interval code (A8 command), as the SDK's frequency table lists it. */
        fun intervalMs(code: Byte) = LabConstants.Fre_Time_List.find { it.freHex == code.toInt() and 0xFF }?.freTime?.toLong()
    }
}
