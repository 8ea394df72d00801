// Stand-in for a Nordic sensor (update types a/c) in its Secure DFU bootloader, as Nordic's DFU
// library talks to it: requests on the control point, answered by notification (0x60, request,
// result, values little-endian), object bytes on the packet characteristic. It keeps the init
// packet and the image; its init packet holds only the image size (4 bytes LE; a real one is signed
// and says more). After executing the last data object it restarts. With refuseInitPacket it
// rejects the init packet, as a bootloader does with a wrong signature.
package com.briritra.stubs

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32

class NordicDfuStandIn(private val refuseInitPacket: Boolean = false) : UpdateStandIn() {
    private val controlPoint = characteristic("8ec90001-f315-4f60-9fb8-838830daea50", PROPERTY_WRITE or PROPERTY_NOTIFY)
    private val packet = characteristic("8ec90002-f315-4f60-9fb8-838830daea50", PROPERTY_WRITE_NO_RESPONSE)
    override val service = service("0000fe59-0000-1000-8000-00805f9b34fb", controlPoint, packet)
    override val mtu = 247

    private val received = mapOf(COMMAND to ByteArrayOutputStream(), DATA to ByteArrayOutputStream())
    private val executed = mutableMapOf(COMMAND to 0, DATA to 0)
    private var type = COMMAND
    private var objectEnd = 0
    private var prn = 0
    private var packets = 0

    val initPacket: ByteArray get() = received.getValue(COMMAND).toByteArray().copyOf(executed.getValue(COMMAND))
    val image: ByteArray get() = received.getValue(DATA).toByteArray().copyOf(executed.getValue(DATA))

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (characteristic === packet) {
            received.getValue(type).write(value)
            if (prn > 0 && ++packets % prn == 0) answer(CALCULATE_CHECKSUM, SUCCESS, checksum(type))
            return
        }
        val args = ByteBuffer.wrap(value, 1, value.size - 1).order(ByteOrder.LITTLE_ENDIAN)
        when (val request = value[0].toInt()) {
            SELECT -> {
                val selected = args.get().toInt()
                answer(request, SUCCESS, le(if (selected == COMMAND) 256 else 4096) + checksum(selected))
            }
            CREATE -> {
                type = args.get().toInt()
                if (type == COMMAND) executed[COMMAND] = 0
                val stream = received.getValue(type)
                val kept = stream.toByteArray().copyOf(executed.getValue(type))
                stream.reset()
                stream.write(kept)
                objectEnd = kept.size + args.int
                answer(request, if (type == DATA && executed.getValue(COMMAND) == 0) NOT_PERMITTED else SUCCESS)
            }
            SET_PRN -> {
                prn = args.short.toInt()
                answer(request, SUCCESS)
            }
            CALCULATE_CHECKSUM -> answer(request, SUCCESS, checksum(type))
            EXECUTE -> execute()
            else -> answer(request, NOT_SUPPORTED)
        }
    }

    private fun execute() {
        val size = received.getValue(type).size()
        // A real Secure DFU bootloader also checks the init packet's signature and CRC on execute.
        // Here any object of the announced size is taken unless refuseInitPacket is set.
        if (size != objectEnd || (type == COMMAND && refuseInitPacket)) {
            answer(EXECUTE, INVALID_OBJECT)
            return
        }
        executed[type] = size
        answer(EXECUTE, SUCCESS)
        // A real bootloader checks the image against the hash its init packet carries before it
        // restarts. Here only the size from the init packet's first four bytes counts.
        if (type == DATA && size == ByteBuffer.wrap(initPacket).order(ByteOrder.LITTLE_ENDIAN).int) restart()
    }

    private fun checksum(type: Int): ByteArray {
        val bytes = received.getValue(type).toByteArray()
        return le(bytes.size) + le(CRC32().apply { update(bytes) }.value.toInt())
    }

    private fun answer(request: Int, result: Int, values: ByteArray = ByteArray(0)) =
        notify(controlPoint, byteArrayOf(0x60, request.toByte(), result.toByte()) + values)

    private fun le(value: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    private companion object {
        const val COMMAND = 1
        const val DATA = 2
        const val CREATE = 0x01
        const val SET_PRN = 0x02
        const val CALCULATE_CHECKSUM = 0x03
        const val EXECUTE = 0x04
        const val SELECT = 0x06
        const val SUCCESS = 0x01
        const val NOT_SUPPORTED = 0x02
        const val INVALID_OBJECT = 0x05
        const val NOT_PERMITTED = 0x08
    }
}
