package com.briritra.toolbox.ui.phywe

import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.FirmwareServer
import com.briritra.stubs.StartApp
import com.briritra.toolbox.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhyweUpdateTest {
    private val server = FirmwareServer.running
    private lateinit var activity: MainActivity

    @Before
    fun serverUp() {
        server.refuse = false
    }

    private fun open(vararg sensors: BleSensorStandIn) {
        sensors.forEach { it.advertise() }
        activity = StartApp.open(emptyList())
    }

    private fun row(name: String) = StartApp.row(activity, name)

    private fun tap(name: String) = StartApp.tap(activity, name)

    @Test
    fun checkShowsTheCataloguesUpdateOrUpToDate() {
        open(BleSensorStandIn("C00011234", "C0:00:00:00:01:01"), BleSensorStandIn("C00021235", "C0:00:00:00:01:02"))
        tap("C00011234")
        assertEquals("Update available | Version 01000300 | Update", row("C00011234"))
        tap("C00021235")
        assertEquals("Firmware up to date : V01000203 |  | -", row("C00021235"))
    }

    @Test
    fun checkFailsWhenTheTypeIsUnknownOrTheServerRefuses() {
        open(BleSensorStandIn("C00091239", "C0:00:00:00:01:09"), BleSensorStandIn("C00011234", "C0:00:00:00:01:01"))
        tap("C00091239")
        assertEquals(" |  | Check failed", row("C00091239"))
        server.refuse = true
        tap("C00011234")
        assertEquals(" |  | Check failed", row("C00011234"))
        assertEquals(" |  | Check failed", row("C00091239"))
    }
}
