package com.briritra.toolbox.dfu

import com.briritra.ilabsdk.device.CallBackLabMessage
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.BleSensorStandIn.Companion.HM10
import com.briritra.stubs.BleSensorStandIn.Companion.MICROCHIP
import com.briritra.stubs.StartApp
import com.common.utils.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class DFUDeviceTest {
    private val messages = CopyOnWriteArrayList<Int>()
    private val replies = CopyOnWriteArrayList<String>()

    private fun runUntil(done: () -> Boolean) = StartApp.runUntil({ messages }, 10_000, done)

    /**
     * Waits for the app to start before connecting, and returns only after a new callback message
     * has arrived, so later writes go to a connected device.
     */
    private fun connect(sensor: BleSensorStandIn) = DFUDevice.create(sensor.device, CallBackLabMessage { messages += it.what }) {
        replies += HexUtils.encodeHexStr(it)
    }.also {
        val before = messages.size
        StartApp.awaitAppStart()
        it.connectDevice()
        runUntil { messages.size > before }
    }

    @Test
    fun readsTheVersionThroughTheOtherListedUartServices() {
        for ((i, uart) in listOf(MICROCHIP, HM10).withIndex()) {
            val device = connect(BleSensorStandIn(mac = "C0:00:00:01:00:0$i", uart = uart))
            device.writeCmd(byteArrayOf(0xAD.toByte(), 2))
            // Waits for this device's reply before moving to the next, so the replies line up with
            // the UART order.
            runUntil { replies.size > i }
        }
        // 6 is the code each successful connection gave here.
        assertEquals(listOf(6, 6), messages)
        // Both UART variants answer with the same frame. Its last four bytes are the version that
        // the OTA screen shows as 01000203.
        assertEquals(List(2) { "bd14" + "00".repeat(14) + "01000203" }, replies)
    }

    @Test
    fun aRefusedNotifyEndsTheAttemptSoTheNextOneConnects() {
        val sensor = BleSensorStandIn().apply { refuseNotify = true }
        val device = connect(sensor)
        // A refused notify ends the first attempt with code 5.
        assertEquals(5, messages.first())
        sensor.refuseNotify = false
        device.connectDevice()
        runUntil { 6 in messages }
        // Two attempts were made on one DFUDevice, so the failed attempt did not stop a later
        // connectDevice.
        assertEquals(2, sensor.connectAttempts)
    }
}
