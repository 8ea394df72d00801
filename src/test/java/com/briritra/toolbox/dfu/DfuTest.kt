package com.briritra.toolbox.dfu

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.briritra.fastblelib.data.BleDevice
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.StartApp
import com.briritra.stubs.TelinkOtaStandIn
import com.briritra.stubs.TypeEUpdateStandIn
import com.briritra.stubs.UpdateStandIn
import com.briritra.toolbox.dfu.ResultType.COMPLETED
import com.briritra.toolbox.dfu.ResultType.CONNECTED
import com.briritra.toolbox.dfu.ResultType.DISCONNECTED
import com.briritra.toolbox.dfu.ResultType.FAIL
import com.briritra.toolbox.dfu.ResultType.OTASTART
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
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class DfuTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * CopyOnWriteArrayList lets the test iterate these lists while callbacks append to them,
     * without a ConcurrentModificationException.
     */
    private val results = CopyOnWriteArrayList<ResultType>()
    private val progress = CopyOnWriteArrayList<Int>()

    // three type-E sections of 5120, 5120 and 1760 bytes; 750 Telink packets
    private val firmware = ByteArray(12000) { (it * 7 + it / 256).toByte() }
    private val firmwareFile = File(app.filesDir, "firmware.bin").apply { writeBytes(firmware) }

    private fun device(update: UpdateStandIn): BleDevice {
        // The Bluetooth adapter is switched on through its shadow before the device is wrapped,
        // with RSSI -50 and no scan record.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        return BleDevice(BleSensorStandIn().also { it.update = update }.device, -50, null)
    }

    private fun runUntil(done: () -> Boolean) = StartApp.runUntil({ results }, 20_000, done)

    private fun ended() = COMPLETED in results || FAIL in results

    @Test
    fun teLinkDfuFailsWhenTheDeviceRefusesMidway() {
        val refusing = TelinkOtaStandIn(failAt = 300)
        TeLinkDFU(MutableLiveData(), device(refusing), firmwareFile, app, { results += it }, { progress += it }).ota()
        runUntil { ended() }
        assertEquals(listOf(OTASTART, CONNECTED, FAIL), results)
        // Failing at packet 300 of 750 leaves progress at 40 percent.
        assertEquals(40, progress.last())
        assertNull(refusing.image)
    }

    private fun typeE(update: TypeEUpdateStandIn, file: File = firmwareFile) {
        // Robolectric binds the initiator to the service the test creates, as the system would
        val service = Robolectric.buildService(BleService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), service.onBind(null))
        DeviceTypeEDFU(MutableLiveData(), device(update), file, app, { results += it }, { progress += it }).ota()
        runUntil { ended() }
        // a device restarts after taking the image: its link drops within this test, not the next
        if (update.image != null) runUntil { update.sensor.gatt == null }
    }

    @Test
    fun deviceTypeEDfuSendsTheFileSectionBySectionAndResendsASpoiltSection() {
        val update = TypeEUpdateStandIn(corruptSection = 1)
        typeE(update)
        assertEquals(listOf(OTASTART, CONNECTED, COMPLETED), results)
        assertArrayEquals(firmware, update.image)
        // Sections are numbered from 0. The spoilt section 1 is sent twice before section 2.
        assertEquals(listOf(0, 1, 1, 2), update.sections)
        assertEquals(100, progress.last())
    }

    @Test
    fun deviceTypeEDfuSendsAFileOfWholeSections() {
        // 10240 bytes is exactly two 5120-byte sections, so there is no short last section.
        val whole = firmware.copyOf(10240)
        val update = TypeEUpdateStandIn()
        typeE(update, File(app.filesDir, "whole.bin").apply { writeBytes(whole) })
        assertEquals(listOf(OTASTART, CONNECTED, COMPLETED), results)
        assertArrayEquals(whole, update.image)
    }

    @Test
    fun deviceTypeEDfuSendsTheFileAgainFromItsStartWhenTheLinkDropsAndComesBack() {
        val update = TypeEUpdateStandIn(dropAtSection = 1)
        typeE(update)
        assertEquals(listOf(OTASTART, CONNECTED, DISCONNECTED, CONNECTED, COMPLETED), results)
        assertArrayEquals(firmware, update.image)
        // After the drop at section 1, the update reconnects and restarts from section 0.
        assertEquals(listOf(0, 1, 0, 1, 2), update.sections)
    }

    @Test
    fun deviceTypeEDfuFailsWhenTheFileCannotBeRead() {
        val update = TypeEUpdateStandIn()
        typeE(update, File(app.filesDir, "missing.bin"))
        // The link is made before the file is read, so CONNECTED comes before FAIL and nothing is
        // stored.
        assertEquals(listOf(OTASTART, CONNECTED, FAIL), results)
        assertNull(update.image)
    }
}
