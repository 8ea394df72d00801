// Stand-in for a type-E sensor taking the update that dfu/bluetoothe/EDfuServiceInitiator sends
// through BleService: one characteristic takes the commands (erase 0x16; write 0x17; section header
// 0x14 followed by that many raw bytes; upgrade 0x15 with 32-bit size or 0x18 with 16-bit size, each
// with the 16-bit byte sum) and is read for the device's answer: 0x0E, length, command, status (0 ok,
// 1 failed), then values (a section's byte sum in bytes 6-7). It keeps what is written and takes it
// as the image when the upgrade's size and sum match; `corruptSection` spoils that section's first
// byte once, as a lost packet would; `dropAtSection` loses the link once when that section's header
// arrives; `refuseUpgrade` answers the upgrade with the failure status.
package com.briritra.stubs

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import com.briritra.toolbox.dfu.bluetoothe.BleService

class TypeEUpdateStandIn(private var corruptSection: Int = -1, private val refuseUpgrade: Boolean = false, private var dropAtSection: Int = -1) : UpdateStandIn() {
    private val ota = characteristic(BleService.OTA_CHARACTERISTIC_UUID.toString(), PROPERTY_READ or PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE)
    override val service = service(BleService.OTA_SERVICE_UUID.toString(), ota)

    private var flash = ByteArray(0)
    private var erased = false
    private var sectionStart = 0
    private var sectionLength = 0
    private var sectionReceived = 0
    private var answer = ByteArray(0)

    /** Sections whose header the device got, in order (a resent section shows twice). */
    val sections = mutableListOf<Int>()

    /** The image taken by a good upgrade command; null until then. */
    var image: ByteArray? = null
        private set

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (sectionReceived < sectionLength) {
            val n = minOf(value.size, sectionLength - sectionReceived)
            store(sectionStart + sectionReceived, value, 0, n)
            sectionReceived += n
            if (sectionReceived == sectionLength) {
                if (sectionStart / 5120 == corruptSection) {
                    flash[sectionStart]++
                    corruptSection = -1
                }
                val sum = sum(sectionStart, sectionLength)
                answer = byteArrayOf(0x0E, 6, 0x14, 0, sectionLength.toByte(), (sectionLength shr 8).toByte(), sum.toByte(), (sum shr 8).toByte())
            }
            return
        }
        when (value[0].toInt()) {
            0x16 -> {
                erased = true
                flash = ByteArray(0)
                answer = byteArrayOf(0x0E, 2, 0x16, 0)
            }
            0x17 -> store(int(value, 2, 2), value, 5, value[4].toInt())
            0x14 -> {
                sectionStart = int(value, 2, 4)
                sectionLength = int(value, 6, 2)
                sectionReceived = 0
                sections += sectionStart / 5120
                if (sectionStart / 5120 == dropAtSection) {
                    dropAtSection = -1
                    sectionLength = 0
                    sensor.drop()
                }
            }
            0x15 -> upgrade(0x15, int(value, 2, 4), int(value, 6, 2))
            0x18 -> upgrade(0x18, int(value, 2, 2), int(value, 4, 2))
        }
    }

    override fun onRead(characteristic: BluetoothGattCharacteristic) = answer

    private fun upgrade(command: Int, size: Int, sum: Int) {
        val good = !refuseUpgrade && erased && flash.size == size && sum(0, size) and 0xFFFF == sum
        if (good) image = flash.copyOf()
        answer = byteArrayOf(0x0E, 2, command.toByte(), if (good) 0 else 1)
        if (good) restart()
    }

    private fun store(offset: Int, bytes: ByteArray, from: Int, length: Int) {
        if (flash.size < offset + length) flash = flash.copyOf(offset + length)
        System.arraycopy(bytes, from, flash, offset, length)
    }

    private fun sum(from: Int, length: Int) = (from until from + length).sumOf { flash[it].toInt() and 0xFF }

    private fun int(value: ByteArray, index: Int, bytes: Int) =
        (0 until bytes).sumOf { (value[index + it].toInt() and 0xFF) shl (8 * it) }
}
