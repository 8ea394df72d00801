package com.briritra.fastblelib

import android.bluetooth.BluetoothGatt
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.briritra.fastblelib.callback.BleGattCallback
import com.briritra.fastblelib.callback.BleScanCallback
import com.briritra.fastblelib.callback.BleWriteCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.exception.BleException
import com.briritra.fastblelib.scan.BleScanRuleConfig
import com.briritra.fastblelib.utils.HexUtil
import com.briritra.stubs.BleSensorStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BleManagerTest {
    private val ble = BleManager.getInstance()
    private val looper = shadowOf(Looper.getMainLooper())
    private val events = mutableListOf<String>()
    private var connected: BleDevice? = null

    private val service = BleSensorStandIn.SERVICE.toString()
    private val writeUuid = BleSensorStandIn.WRITE.toString()

    @Before
    fun setUp() {
        // set up as MyApplication does
        ble.init(ApplicationProvider.getApplicationContext())
        ble.enableLog(true).setReConnectCount(1, 5000).setOperateTimeout(5000)
        ble.initScanRule(BleScanRuleConfig.Builder().setScanTimeOut(15000).build())
    }

    private val scanCallback = object : BleScanCallback() {
        override fun onScanStarted(success: Boolean) { events += "started $success" }
        override fun onScanning(bleDevice: BleDevice) { events += "found ${bleDevice.name} ${bleDevice.mac}" }
        override fun onScanFinished(scanResultList: List<BleDevice>) {
            events += "finished " + scanResultList.joinToString { it.name }
        }
    }

    private val gattCallback = object : BleGattCallback() {
        override fun onStartConnect() { events += "start" }
        override fun onConnectFail(bleDevice: BleDevice, exception: BleException) { events += "fail ${bleDevice.mac}" }
        override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
            connected = bleDevice
            events += "connected ${bleDevice.name}"
        }
        override fun onDisConnected(isActive: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
            events += "disconnected active=$isActive status=$status"
        }
    }

    private val writeCallback = object : BleWriteCallback() {
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            events += "written $current/$total " + HexUtil.formatHexString(justWrite)
        }
        override fun onWriteFailure(exception: BleException) { events += "write failed" }
    }

    @Test
    fun secondScanIsRefusedUntilCancelScanEndsTheFirst() {
        BleSensorStandIn().advertise()
        ble.scan(scanCallback)
        ble.scan(scanCallback)
        looper.idle()
        ble.cancelScan()
        ble.scan(scanCallback)
        looper.idle()
        ble.cancelScan()
        looper.idle()
        val found = "found C00010001 C0:00:00:01:00:01"
        assertEquals(listOf("started true", found, "started false", "finished C00010001", "started true", found, "finished C00010001"), events)
    }

    @Test
    fun refusedConnectionFailsAfterItsReconnectAndDroppedOneReportsDisconnected() {
        val refusing = BleSensorStandIn().apply { refuse = true }
        ble.connect(refusing.mac, gattCallback)
        looper.idle()
        assertEquals(listOf("start"), events)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(2, refusing.connectAttempts)
        assertEquals(listOf("start", "fail C0:00:00:01:00:01"), events)

        events.clear()
        val sensor = BleSensorStandIn("C00020002", "C0:00:00:02:00:02")
        ble.connect(sensor.mac, gattCallback)
        looper.idle()
        sensor.drop()
        looper.idle()
        ble.write(connected, service, writeUuid, byteArrayOf(1), writeCallback)
        looper.idle()
        assertEquals(listOf("start", "connected C00020002", "disconnected active=false status=8", "write failed"), events)
    }
}
