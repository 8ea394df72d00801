// Stand-in for a PHYWE BLE sensor, the device outside the program that the BLE jobs talk to. Driven
// through Robolectric's Bluetooth shadows: it advertises under its name, offers the service and
// characteristics that dfu/DFUDevice.kt and dfu/UARTBleDevice.kt look for (by default the second
// listed; `uart` takes another), and answers each packet
// written to it with a notification (`answer`, pluggable; by default the sensor's reply to AD02).
// It can also notify on its own (`send`), refuse connections or drop the current one. A sensor given
// an `update` part also offers that part's service and takes a firmware update through it
// (UpdateStandIn).
package com.briritra.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

class BleSensorStandIn(
    val name: String = "C00010001",
    val mac: String = "C0:00:00:01:00:01",
    /** Firmware (BIOS) version: 4 bytes as 8 hex digits. */
    var version: String = "01000203",
    /** UART service, notify and write characteristic; one characteristic does both when they are equal. */
    var uart: List<UUID> = listOf(SERVICE, NOTIFY, WRITE),
) {
    /** Reply to one written packet, sent as a notification while they are enabled; null: no reply. */
    var answer: (ByteArray) -> ByteArray? = { frame ->
        if (frame.contentEquals(byteArrayOf(0xAD.toByte(), 0x02))) versionReply() else null
    }

    /** Firmware-update side of the sensor (Telink OTA, type E, Nordic DFU); null: none. */
    var update: UpdateStandIn? = null

    /** Refuses every connection attempt (GATT error 133), as a sensor out of reach does. */
    var refuse = false
    /** Refuses to enable notifications, as a sensor whose UART characteristic can't notify does. */
    var refuseNotify = false
    var connectAttempts = 0
        private set

    /** The client's current connection. */
    var gatt: BluetoothGatt? = null
        private set
    private var link: Link? = null

    private val main = Handler(Looper.getMainLooper())
    private val adapter: BluetoothAdapter =
        RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
    /** The device as a scan finds it. */
    val device = adapter.getRemoteDevice(mac)

    init {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
    }

    /** Starts advertising: the running scans and every later one find it. */
    fun advertise() {
        val nameBytes = name.toByteArray()
        val record = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** Drops the connection as a sensor going out of range does (supervision time-out, status 8). */
    fun drop() {
        val g = gatt ?: return
        gatt = null
        shadowOf(g).gattCallback.onConnectionStateChange(g, 8, BluetoothProfile.STATE_DISCONNECTED)
    }

    /** Sends one packet as a notification, if the client has enabled them. */
    fun send(packet: ByteArray) {
        val g = gatt ?: return
        link?.send(g, packet)
    }

    private fun versionReply() = ByteArray(20).also { reply ->
        reply[0] = 0xBD.toByte()
        reply[1] = 20
        version.chunked(2).forEachIndexed { i, byte -> reply[16 + i] = byte.toInt(16).toByte() }
    }

    private fun accept(g: BluetoothGatt) {
        connectAttempts++
        val shadow = shadowOf(g)
        val app = shadow.gattCallback
        if (refuse) {
            main.post { app.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED) }
            return
        }
        val (serviceId, notifyId, writeId) = uart
        val writes = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        val notify = BluetoothGattCharacteristic(notifyId, BluetoothGattCharacteristic.PROPERTY_NOTIFY or
            (if (writeId == notifyId) writes else 0), if (writeId == notifyId) BluetoothGattCharacteristic.PERMISSION_WRITE else 0)
        notify.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        val service = BluetoothGattService(serviceId, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(notify)
        if (writeId != notifyId) service.addCharacteristic(BluetoothGattCharacteristic(writeId, writes, BluetoothGattCharacteristic.PERMISSION_WRITE))
        shadow.addDiscoverableService(service)
        if (!refuseNotify) shadow.allowCharacteristicNotification(notify)
        update?.let { part ->
            shadow.addDiscoverableService(part.service)
            part.service.characteristics.filter { it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 }
                .forEach { shadow.allowCharacteristicNotification(it) }
            part.sensor = this
            part.notify = { c, value -> main.post { c.value = value; app.onCharacteristicChanged(g, c, value) } }
        }
        link = Link(app, notify).also { shadow.setGattCallback(it) }
        gatt = g
        main.post { shadow.notifyConnection(mac) }
    }

    /** Passes the client's callbacks on and answers each written packet. */
    private inner class Link(val app: BluetoothGattCallback, val notify: BluetoothGattCharacteristic) :
        BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(g, status, newState)

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (isUpdate(descriptor.characteristic)) main.post { app.onDescriptorWrite(g, descriptor, status) }
            else app.onDescriptorWrite(g, descriptor, status)
        }

        /** The update part's traffic is answered later, as over a real link. */
        private fun isUpdate(c: BluetoothGattCharacteristic) = update != null && c.service === update!!.service

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            main.post { app.onMtuChanged(g, update?.mtu ?: 23, status) }
        }

        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            val answer = update!!.onRead(c)
            main.post { c.value = answer; app.onCharacteristicRead(g, c, answer, status) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (isUpdate(characteristic)) {
                val value = characteristic.value.copyOf()
                // a link dropped meanwhile answers nothing more
                main.post { if (gatt === g) app.onCharacteristicWrite(g, characteristic, status) }
                update!!.onWrite(characteristic, value)
                return
            }
            app.onCharacteristicWrite(g, characteristic, status)
            send(g, answer(shadowOf(g).latestWrittenBytes) ?: return)
        }

        fun send(g: BluetoothGatt, packet: ByteArray) {
            if (notify.getDescriptor(CLIENT_CONFIG).value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                main.post { app.onCharacteristicChanged(g, notify, packet) }
            }
        }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("00001523-1212-efde-1523-785feabcd123")
        val NOTIFY: UUID = UUID.fromString("00001524-1212-efde-1523-785feabcd123")
        val WRITE: UUID = UUID.fromString("00001525-1212-efde-1523-785feabcd123")
        private val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The other listed UART services (`uart`): Microchip's, and HM-10's with one characteristic. */
        val MICROCHIP = listOf("49535343-FE7D-4AE5-8FA9-9FAFD205E455", "49535343-1E4D-4BD9-BA61-23C647249616",
            "49535343-8841-43F4-A8D4-ECBE34729BB3").map(UUID::fromString)
        val HM10 = listOf("0000ffe0", "0000ffe1", "0000ffe1").map { UUID.fromString("$it-0000-1000-8000-00805f9b34fb") }
    }
}
