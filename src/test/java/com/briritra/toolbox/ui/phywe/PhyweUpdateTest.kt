package com.briritra.toolbox.ui.phywe

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.FirmwareServer
import com.briritra.stubs.NordicDfuStandIn
import com.briritra.stubs.StartApp
import com.briritra.stubs.StartApp.Companion.runUntil
import com.briritra.stubs.TelinkOtaStandIn
import com.briritra.stubs.TypeEUpdateStandIn
import com.briritra.toolbox.R
import com.briritra.toolbox.dfu.bluetoothA.DfuService
import com.briritra.toolbox.dfu.bluetoothe.BleService
import com.briritra.toolbox.ui.MainActivity
import java.io.File
import java.util.zip.ZipFile
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhyweUpdateTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * One server serves every test, so its refuse flag outlives a test unless serverUp clears it.
     */
    private val server = FirmwareServer.running
    private val firmware = File(System.getProperty("basedir"), "stubs/firmware")
    private lateinit var activity: MainActivity

    @Before
    fun serverUp() {
        // Tests set refuse to true to make downloads and checks fail, so each test starts with the
        // server answering.
        server.refuse = false
    }

    /**
     * Built once per test, so recreate() in the rotation tests reuses the same controller and the
     * activity it holds.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    private fun open(vararg sensors: BleSensorStandIn) {
        // The adapter must be enabled before the scan starts; advertise adds each sensor to the
        // scanner's results, so the scan the screen starts later still finds them.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        sensors.forEach { it.advertise() }
        activity = StartApp.open(emptyList(), controller)
    }

    private fun row(name: String) = StartApp.row(activity, name)

    /**
     * done, if given, is a wait condition for the tap; tap returns the progress texts it saw,
     * which the update tests inspect.
     */
    private fun tap(name: String, done: ((String) -> Boolean)? = null) = StartApp.tap(activity, name, done)

    @Test
    fun checkShowsTheCataloguesUpdateOrUpToDate() {
        // Both sensors report the default version 01000203 and differ only in name and address, so
        // the two outcomes come from what the check gets back for each.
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
        // With the server refusing, a check on a known sensor fails too, and the earlier failed
        // row keeps its text.
        server.refuse = true
        tap("C00011234")
        assertEquals(" |  | Check failed", row("C00011234"))
        assertEquals(" |  | Check failed", row("C00091239"))
    }

    @Test
    fun updateDownloadsTheCataloguesFileFlashesItAndShowsProgress() {
        val ota = TelinkOtaStandIn()
        open(BleSensorStandIn("C00011234", "C0:00:00:00:01:01").also { it.update = ota })
        tap("C00011234")
        // The second tap on a row that offers an update starts it; the returned list holds each
        // progress text in order.
        val progress = tap("C00011234")
        assertEquals("Firmware up to date : V01000300 |  | -", row("C00011234"))
        assertArrayEquals(File(firmware, "telink-0300.bin").readBytes(), ota.image)
        // More than ten progress texts shows the progress was reported step by step, not only at
        // the end.
        assertTrue(progress.toString(), progress.size > 10)
        assertEquals("C00011234: firmware V01000300, 100 %", progress.last())
        // Once the update ends, the progress panel is hidden again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.update_progress_layout).visibility)
    }

    @Test
    fun recreatingTheScreenAfterCheckOrUpdateAppliesNoOldAnswerAndFlashesNothingAgain() {
        val sensor = BleSensorStandIn("C00011234", "C0:00:00:00:01:01").also { it.update = TelinkOtaStandIn() }
        open(sensor)
        // Recreates the screen and then waits two seconds of wall-clock time, so the new screen's
        // scan and any late answers can arrive before the row is checked.
        fun recreate() {
            // as on a rotation: the models and their last values stay, the new screen scans again
            activity = controller.recreate().get()
            val end = System.currentTimeMillis() + 2000
            runUntil { System.currentTimeMillis() > end }
            // Plain Check shows the new screen applied no answer from the old one.
            assertEquals(" |  | Check", row("C00011234"))
        }
        tap("C00011234")
        recreate()
        tap("C00011234")
        tap("C00011234")
        assertEquals("Firmware up to date : V01000300 |  | -", row("C00011234"))
        val connects = sensor.connectAttempts
        recreate()
        // An unchanged count of connection attempts shows the recreated screen started no new
        // check or flash.
        assertEquals(connects, sensor.connectAttempts)
    }

    @Test
    fun recreatingTheScreenDuringAnUpdateLetsTheUpdateEnd() {
        // The type E update binds BleService, so the binding must be in place before the update
        // starts.
        bindBleService()
        val update = TypeEUpdateStandIn()
        val sensor = BleSensorStandIn("C00031236", "C0:00:00:00:01:03").also { it.update = update }
        open(sensor)
        tap("C00031236")
        // The first connection attempt comes from the check and the second from the update, so the
        // count of 2 marks the moment the update has connected.
        tap("C00031236") { sensor.connectAttempts == 2 }
        // the update has connected; the new screen scans again and selects no row while it goes on
        activity = controller.recreate().get()
        runUntil { update.image != null }
        val end = System.currentTimeMillis() + 2000
        runUntil { System.currentTimeMillis() > end }
        assertEquals(" |  | Check", row("C00031236"))
    }

    @Test
    fun updateFailsWhenTheDownloadFailsOrTheDeviceDrops() {
        val ota = TelinkOtaStandIn(failAt = 100, dropAtFailure = true)
        open(BleSensorStandIn("C00011234", "C0:00:00:00:01:01").also { it.update = ota })
        tap("C00011234")
        server.refuse = true
        // Waits for the failed download to show a toast before the assertions run.
        tap("C00011234") { ShadowToast.getTextOfLatestToast() != null && !it.endsWith("(off)") }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        // A failed download leaves the row offering the same update, so the user can try again.
        assertEquals("Update available | Version 01000300 | Update", row("C00011234"))
        server.refuse = false
        tap("C00011234")
        assertEquals("Update failed | Version 01000300 | -", row("C00011234"))
        assertNull(ota.image)
    }

    private fun bindBleService() {
        // Robolectric binds the initiator to the service the test creates, as the system would
        val service = Robolectric.buildService(BleService::class.java).create().get()
        // From now on, binding to BleService hands the caller this service's binder, not a new
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), service.onBind(null))
    }

    @Test
    fun updateOnTypeEDevicesFlashesTheFileOrEndsFailedWhenTheDeviceRefusesIt() {
        bindBleService()
        val good = TypeEUpdateStandIn()
        val refusing = TypeEUpdateStandIn(refuseUpgrade = true)
        open(BleSensorStandIn("C00031236", "C0:00:00:00:01:03").also { it.update = good },
            BleSensorStandIn("C00061239", "C0:00:00:00:01:06").also { it.update = refusing })
        tap("C00031236")
        tap("C00031236")
        assertEquals("Firmware up to date : V01000300 |  | -", row("C00031236"))
        assertArrayEquals(File(firmware, "type-e-0300.bin").readBytes(), good.image)
        tap("C00061239")
        tap("C00061239")
        assertEquals("Update failed | Version 01000300 | -", row("C00061239"))
        assertNull(refusing.image)
    }

    @Test
    fun updateOnNordicDevicesStartsNordicsServiceWithTheFileAndShowsItsEndOrError() {
        val good = NordicDfuStandIn()
        val refusing = NordicDfuStandIn(refuseInitPacket = true)
        open(BleSensorStandIn("C00041237", "C0:00:00:00:01:04").also { it.update = good },
            BleSensorStandIn("C00051238", "C0:00:00:00:01:05").also { it.update = refusing })
        // Each Nordic sensor goes through the same steps: check, update, then the started
        // DfuService run by hand.
        for ((name, mac) in listOf("C00041237" to "C0:00:00:00:01:04", "C00051238" to "C0:00:00:00:01:05")) {
            tap(name)
            // Waits until the update has asked to start a service, which Robolectric records
            // instead of starting it.
            tap(name) { shadowOf(app).peekNextStartedService() != null }
            val started = shadowOf(app).nextStartedService
            assertEquals(DfuService::class.java.name, started.component!!.className)
            assertEquals(mac, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
            // The downloaded zip is passed to the DFU service by its path in the app's files
            // directory.
            assertEquals(File(app.filesDir, "nordic-0300.zip").path, started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH))
            // Robolectric records the start; the test starts the service as the system would
            Robolectric.buildService(DfuService::class.java, started).create().startCommand(0, 1)
            // The row reads Updating… while the DFU service runs, so leaving that state marks the
            // end or the error.
            runUntil { !row(name).startsWith("Updating") }
        }
        assertEquals("Firmware up to date : V01000300 |  | -", row("C00041237"))
        val image = ZipFile(File(firmware, "nordic-0300.zip")).use { it.getInputStream(it.getEntry("app.bin")).readBytes() }
        assertArrayEquals(image, good.image)
        assertEquals("Update failed | Version 01000300 | -", row("C00051238"))
        assertArrayEquals(ByteArray(0), refusing.image)
    }
}
