// Stand-in for a lab sensor on BLE, the device outside the program that LabBleDevice talks to: a
// BleSensorStandIn that joins the written packets into commands (byte 1 is the command's length) and
// answers them with its frames, cut into 20-byte notifications: sensor info (B5) per probe on A5, data (B2) every interval after A2 until A4; A8
// sets the interval. The interval runs on the main looper's clock.
package com.briritra.stubs

import android.os.Handler
import android.os.Looper

class BleLabSensor(name: String, mac: String, private vararg val probes: LabProbe) {
    val standIn = BleSensorStandIn(name, mac)

    /** Commands as received, oldest first. */
    val commands = mutableListOf<ByteArray>()
    private val received = mutableListOf<Byte>()
    private val main = Handler(Looper.getMainLooper())
    private var periodMs = 200L
    private var index = 0
    private val sendData = object : Runnable {
        override fun run() {
            frame(dataFrame(++index))
            main.postDelayed(this, periodMs)
        }
    }

    init {
        standIn.answer = { packet ->
            received += packet.asList()
            while (received.size >= 2 && received.size >= (received[1].toInt() and 0xFF)) {
                val cmd = received.subList(0, maxOf(2, received[1].toInt() and 0xFF))
                commands += cmd.toByteArray()
                handle(commands.last())
                cmd.clear()
            }
            null
        }
    }

    private fun handle(cmd: ByteArray) {
        when (cmd[0].toInt() and 0xFF) {
            0xA5 -> probes.forEach { frame(byteArrayOf(0xB5.toByte(), 23, it.channel.toByte(), it.id.toByte()) + it.calibration()) }
            0xA2 -> {
                main.removeCallbacks(sendData)
                index = 0
                main.post(sendData)
            }
            0xA4 -> main.removeCallbacks(sendData)
            0xA8 -> LabProbe.intervalMs(cmd[2])?.let { periodMs = it }
        }
    }

    private fun frame(bytes: ByteArray) = bytes.asList().chunked(20).forEach { standIn.send(it.toByteArray()) }

    /** B2: channel count, the channels, per channel id, length 6 and three readings; the index last. */
    private fun dataFrame(index: Int): ByteArray {
        val body = byteArrayOf(probes.size.toByte()) + probes.map { it.channel.toByte() } +
            probes.map { byteArrayOf(it.id.toByte(), 6) + it.readings() }.reduce(ByteArray::plus) + LabProbe.le(index, 4)
        return byteArrayOf(0xB2.toByte(), (body.size + 2).toByte()) + body
    }
}
