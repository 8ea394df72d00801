// Stand-in part: the serial protocol of a lab sensor (the device outside the program) that its classic
// Bluetooth and USB serial forms share (BluetoothLabSensor, UsbLabSensor), as LabUsbMexicoAnasysic
// parses it: reads the commands the app writes (lead byte, length, payload, checksum; 0x55 padding
// between them) and writes 64-byte frames back: sensor info (B5) per probe on A5, data (B2) every
// interval after A2 until A0/A4, A8 sets the interval.
package com.briritra.stubs

import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

abstract class SerialLabSensor(private vararg val probes: LabProbe) {
    /** Commands as received, oldest first. */
    val commands = CopyOnWriteArrayList<ByteArray>()

    /** Runs the device while [open]: reads what the app wrote from [fromApp] (none while null), sends frames by [toApp]. */
    protected fun run(fromApp: () -> InputStream?, toApp: (ByteArray) -> Unit, open: () -> Boolean) {
        val received = mutableListOf<Byte>()
        var periodMs = 200L
        var streaming = false
        var nextFrameAt = 0L
        var index = 0
        while (open()) {
            fromApp()?.let { while (it.available() > 0) received += it.read().toByte() }
            for (cmd in takeCommands(received)) {
                commands += cmd
                when (cmd[0].toInt() and 0xFF) {
                    0xA5 -> probes.forEach { toApp(withChecksum(infoFrame(it), 63)) }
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
                toApp(withChecksum(dataFrame(++index), 62))
                nextFrameAt += periodMs
            }
            Thread.sleep(5)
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
}
