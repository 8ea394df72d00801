package com.briritra.toolbox.dfu

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.briritra.fastblelib.data.BleDevice
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.NordicDfuStandIn
import com.briritra.stubs.TelinkOtaStandIn
import com.briritra.stubs.TypeEUpdateStandIn
import com.briritra.stubs.UpdateStandIn
import com.briritra.toolbox.dfu.ResultType.COMPLETED
import com.briritra.toolbox.dfu.ResultType.CONNECTED
import com.briritra.toolbox.dfu.ResultType.DISCONNECTED
import com.briritra.toolbox.dfu.ResultType.FAIL
import com.briritra.toolbox.dfu.ResultType.OTASTART
import com.briritra.toolbox.dfu.bluetoothA.DfuService
import com.briritra.toolbox.dfu.bluetoothA.NordicDFU
import com.briritra.toolbox.dfu.bluetoothe.BleService
import com.briritra.toolbox.dfu.bluetoothe.DeviceTypeEDFU
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DfuTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val results = CopyOnWriteArrayList<ResultType>()
    private val progress = CopyOnWriteArrayList<Int>()

    // three type-E sections of 5120, 5120 and 1760 bytes; 750 Telink packets
    private val firmware = ByteArray(12000) { (it * 7 + it / 256).toByte() }
    private val firmwareFile = File(app.filesDir, "firmware.bin").apply { writeBytes(firmware) }

    private fun device(update: UpdateStandIn): BleDevice {
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        return BleDevice(BleSensorStandIn().also { it.update = update }.device, -50, null)
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out with $results" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun ended() = COMPLETED in results || FAIL in results

    @Test
    fun teLinkDfuSendsTheFileAndEndsWhenTheDeviceTakesIt() {
        val ota = TelinkOtaStandIn()
        TeLinkDFU(MutableLiveData(), device(ota), firmwareFile, app, { results += it }, { progress += it }).ota()

        runUntil { DISCONNECTED in results }
        assertEquals(listOf(OTASTART, CONNECTED, COMPLETED, DISCONNECTED), results)
        assertArrayEquals(firmware, ota.image)
        assertEquals((1..100).toList(), progress)
    }

    @Test
    fun teLinkDfuFailsWhenTheDeviceRefusesOrDropsMidway() {
        val refusing = TelinkOtaStandIn(failAt = 300)
        TeLinkDFU(MutableLiveData(), device(refusing), firmwareFile, app, { results += it }, { progress += it }).ota()
        runUntil { ended() }
        assertEquals(listOf(OTASTART, CONNECTED, FAIL), results)
        assertEquals(40, progress.last())
        assertNull(refusing.image)

        results.clear()
        val dropping = TelinkOtaStandIn(failAt = 300, dropAtFailure = true)
        TeLinkDFU(MutableLiveData(), device(dropping), firmwareFile, app, { results += it }, { progress += it }).ota()
        runUntil { DISCONNECTED in results }
        assertEquals(listOf(OTASTART, CONNECTED, FAIL, DISCONNECTED), results)
        assertNull(dropping.image)
    }

    @Test
    fun deviceTypeEDfuSendsTheFileSectionBySectionAndResendsASpoiltSection() {
        // Robolectric binds the initiator to the service the test creates, as the system would
        val service = Robolectric.buildService(BleService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), service.onBind(null))
        val update = TypeEUpdateStandIn(corruptSection = 1)
        DeviceTypeEDFU(MutableLiveData(), device(update), firmwareFile, app, { results += it }, { progress += it }).ota()

        runUntil { ended() }
        assertEquals(listOf(OTASTART, CONNECTED, COMPLETED), results)
        assertArrayEquals(firmware, update.image)
        assertEquals(listOf(0, 1, 1, 2), update.sections)
        assertEquals(100, progress.last())
    }

    @Test
    fun nordicDfuRunsNordicsServiceToTheEndOrToTheDevicesRefusal() {
        val zip = File(app.filesDir, "firmware.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            val initPacket = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(firmware.size).array()
            mapOf(
                "manifest.json" to """{"manifest":{"application":{"bin_file":"app.bin","dat_file":"app.dat"}}}""".toByteArray(),
                "app.bin" to firmware,
                "app.dat" to initPacket
            ).forEach { (name, bytes) ->
                out.putNextEntry(ZipEntry(name))
                out.write(bytes)
            }
        }
        for (refuse in listOf(false, true)) {
            results.clear()
            val update = NordicDfuStandIn(refuseInitPacket = refuse)
            NordicDFU(MutableLiveData(), device(update), zip, app, { results += it }, { progress += it }).ota()
            // Robolectric records the start; the test starts the service as the system would
            val started = shadowOf(app).nextStartedService
            assertEquals(DfuService::class.java.name, started.component!!.className)
            Robolectric.buildService(DfuService::class.java, started).create().startCommand(0, 1)

            runUntil { ended() }
            // Nordic's library (2.3.0) never reports connecting, so NordicDFU sends no CONNECTED
            assertEquals(listOf(OTASTART, if (refuse) FAIL else COMPLETED), results)
            assertArrayEquals(if (refuse) ByteArray(0) else firmware, update.image)
            if (!refuse) assertEquals(100, progress.last())
        }
    }
}
