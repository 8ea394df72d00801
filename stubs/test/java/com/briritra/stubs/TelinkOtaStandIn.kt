// Stand-in for a Telink sensor (update type b/d) taking the OTA that common.ble.Device sends, in the
// format described at the top of Device, under a service of its own that TeLinkDFU finds by the
// characteristic: it checks each packet's number and check value, keeps the
// image, answers the end packet (0x06 0xFF, status) and restarts. `failAt` makes it refuse the
// image (status 3) or, with `dropAtFailure`, lose the link when that packet arrives.
package com.briritra.stubs

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import com.briritra.toolbox.common.ble.Device
import java.io.ByteArrayOutputStream

class TelinkOtaStandIn(private val failAt: Int = -1, private val dropAtFailure: Boolean = false) : UpdateStandIn() {
    private val ota = characteristic(Device.CHARACTERISTIC_UUID_WRITE.toString(), PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY)
    override val service = service("00010203-0405-0607-0809-0a0b0c0d1910", ota)

    private val received = ByteArrayOutputStream()
    private var nextPacket = 0
    private var answered = false

    /** The image taken by a good end packet; null until then. */
    var image: ByteArray? = null
        private set

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (answered) return
        if (value.size == 8 && short(value, 0) == 0xFF02) {
            val length = short(value, 4) or (short(value, 6) shl 16)
            val good = short(value, 2) == nextPacket - 1 && length in received.size() - 15..received.size()
            if (good) image = received.toByteArray().copyOf(length)
            answer(if (good) 0 else 1)
            restart()
            return
        }
        when {
            nextPacket == failAt && dropAtFailure -> {
                answered = true
                dropLink()
            }
            nextPacket == failAt -> answer(3)
            value.size != 20 || short(value, 0) != nextPacket -> answer(1)
            short(value, 18) != crc16(value.copyOf(18)) -> answer(2)
            else -> {
                received.write(value, 2, 16)
                nextPacket++
            }
        }
    }

    private fun answer(status: Int) {
        answered = true
        notify(ota, byteArrayOf(0x06, 0xFF.toByte(), status.toByte()))
    }

    /** CRC-16/MODBUS: polynomial 0xA001 (reflected 0x8005), start 0xFFFF. */
    private fun crc16(bytes: ByteArray) = bytes.fold(0xFFFF) { crc, b ->
        (0 until 8).fold(crc xor (b.toInt() and 0xFF)) { c, _ -> if (c and 1 != 0) (c ushr 1) xor 0xA001 else c ushr 1 }
    }

    private fun short(value: ByteArray, index: Int) = (value[index].toInt() and 0xFF) or ((value[index + 1].toInt() and 0xFF) shl 8)
}
