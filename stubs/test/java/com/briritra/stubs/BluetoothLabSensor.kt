// Stand-in for a lab sensor on a classic Bluetooth serial link (SPP/RFCOMM), the device outside the
// program that LabBluetoothDevice talks to. BluetoothLabSensor.Shadow, a BluetoothDevice shadow, hands
// it each RFCOMM socket opened to its address; it then runs as the device does, on a thread of its
// own: reads the commands written to the socket (lead byte, length, payload, checksum; 0x55 padding
// between them) and writes 64-byte frames back: sensor info (B5) per probe on A5, data (B2) every
// interval after A2 until A0/A4, A8 sets the interval. It hangs up once the socket is closed.
package com.briritra.stubs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class BluetoothLabSensor(val mac: String, private vararg val probes: LabProbe) {
    /** Commands as received, oldest first. */
    val commands = CopyOnWriteArrayList<ByteArray>()

    init {
        sensors[mac] = this
    }

    private fun serve(socket: BluetoothSocket) = thread(isDaemon = true, name = "BluetoothLabSensor $mac") {
        val link = org.robolectric.shadow.api.Shadow.extract<ShadowBluetoothSocket>(socket)
        val toApp = link.inputStreamFeeder
        val received = mutableListOf<Byte>()
        var periodMs = 200L
        var streaming = false
        var nextFrameAt = 0L
        var index = 0
        var waited = 0
        while (!socket.isConnected && waited++ < 1000) Thread.sleep(5)
        try {
            while (socket.isConnected) {
                while (link.outputStreamSink.available() > 0) received += link.outputStreamSink.read().toByte()
                for (cmd in takeCommands(received)) {
                    commands += cmd
                    when (cmd[0].toInt() and 0xFF) {
                        0xA5 -> probes.forEach { toApp.write(withChecksum(infoFrame(it), 63)) }
                        0xA2 -> {
                            streaming = true
                            index = 0
                            nextFrameAt = System.currentTimeMillis()
                        }
                        0xA0, 0xA4 -> streaming = false
                        0xA8 -> LabProbe.intervalMs(cmd[2])?.let { periodMs = it }
                    }
                }
                if (streaming && System.currentTimeMillis() >= nextFrameAt) {
                    toApp.write(withChecksum(dataFrame(++index), 62))
                    nextFrameAt += periodMs
                }
                Thread.sleep(5)
            }
        } catch (e: IOException) {
            // the app no longer reads: the device stops sending
        } finally {
            toApp.close()
        }
    }

    private fun takeCommands(bytes: MutableList<Byte>): List<ByteArray> {
        val cmds = mutableListOf<ByteArray>()
        while (bytes.isNotEmpty()) {
            if (bytes[0] == 0x55.toByte()) {
                bytes.removeAt(0)
                continue
            }
            if (bytes.size < 2 || bytes.size < (bytes[1].toInt() and 0xFF) + 1) break
            val frame = bytes.subList(0, (bytes[1].toInt() and 0xFF) + 1)
            cmds += frame.toByteArray()
            frame.clear()
        }
        return cmds
    }

    /** B5: channel, id, calibration, name (bytes 23..52) and unit (53..62) padded with 0xFF. */
    private fun infoFrame(p: LabProbe) = ByteArray(64) { 0xFF.toByte() }.also { f ->
        (byteArrayOf(0xB5.toByte(), 63, p.channel.toByte(), p.id.toByte()) + p.calibration()).copyInto(f)
        p.name.toByteArray().copyInto(f, 23)
        p.unit.toByteArray().copyInto(f, 53)
    }

    /** B2: 8 channel slots of 7 bytes from byte 2 (id, three 16-bit readings), index at 58..61. */
    private fun dataFrame(index: Int) = ByteArray(64).also { f ->
        f[0] = 0xB2.toByte()
        f[1] = 62
        probes.forEach { p ->
            val slot = 2 + (p.channel - 1) * 7
            f[slot] = p.id.toByte()
            p.readings().copyInto(f, slot + 1)
        }
        LabProbe.le(index, 4).copyInto(f, 58)
    }

    private fun withChecksum(frame: ByteArray, at: Int) =
        frame.also { it[at] = it.take(at).sumOf { b -> b.toInt() and 0xFF }.toByte() }

    /** Hands the RFCOMM socket opened to a registered address to its sensor. */
    @Implements(BluetoothDevice::class)
    class Shadow : ShadowBluetoothDevice() {
        @RealObject
        private lateinit var device: BluetoothDevice

        @Implementation
        override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
            super.createRfcommSocketToServiceRecord(uuid).also { socket ->
                sensors[device.address]?.takeIf { served.add(socket) }?.serve(socket)
            }
    }

    companion object {
        private val sensors = ConcurrentHashMap<String, BluetoothLabSensor>()
        private val served = ConcurrentHashMap.newKeySet<BluetoothSocket>()
    }
}
