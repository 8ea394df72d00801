// Stand-in for a lab sensor on a USB serial chip (a CH340: vendor 0x1A86, product 0x7523; bulk IN 0x82,
// bulk OUT 0x02, interrupt IN 0x81), the device outside the program that LabUsbSerialPortDevice talks
// to. plug() puts it on the bus (ShadowUsbManager), unplug() takes it off; each sends the system's
// attach or detach broadcast. UsbLabSensor.Shadow, a UsbManager shadow, hands it each connection the app
// opens to it and keeps the app's permission request for the user's answer (grantPermission). While
// plugged it runs the serial protocol (SerialLabSensor) on a thread of its own: the app's bulk OUT
// writes come from the connection's outgoing data stream, each frame goes to the app's bulk IN request
// (writeIncomingData) as one packet: its bulk endpoints take 64-byte packets.
package com.briritra.stubs

import android.app.PendingIntent
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.IUsbSerialReader
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbManager
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class UsbLabSensor(name: String, vararg probes: LabProbe) : SerialLabSensor(*probes) {
    val device = usbDevice(
        name, 0x1A86, 0x7523,
        UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
        UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
        UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 1),
    )

    @Volatile
    private var plugged = false

    @Volatile
    private var connection: UsbDeviceConnection? = null

    @Volatile
    private var permissionRequest: PendingIntent? = null

    fun plug(permission: Boolean) {
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, permission)
        sensors[device.deviceName] = this
        plugged = true
        thread(isDaemon = true, name = "UsbLabSensor ${device.deviceName}") {
            run({ connection?.let { outgoing(it) } }, { frame -> connection?.let { toApp(it, frame) } }) { plugged }
        }
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED)
    }

    fun unplug() {
        plugged = false
        sensors.remove(device.deviceName)
        shadowOf(usbManager()).removeUsbDevice(device)
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED)
    }

    /** The system's attach or detach broadcast for this device. */
    private fun broadcast(action: String) =
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device))

    /** The user allows the app the device on the system's dialog; false if the app asked nothing. */
    fun grantPermission(): Boolean {
        val request = permissionRequest ?: return false
        permissionRequest = null
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true)
        request.send(
            RuntimeEnvironment.getApplication(), 0,
            Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true),
        )
        return true
    }

    /** The app's bulk OUT data: none until it claims the interface, when ShadowUsbDeviceConnection makes the pipe. */
    private fun outgoing(connection: UsbDeviceConnection): InputStream? =
        shadowOf(connection).outgoingDataStream.takeIf { runCatching { it.available() }.isSuccess }

    /** A frame the app has no IN request queued for (not reading, or closed) is lost. */
    private fun toApp(connection: UsbDeviceConnection, frame: ByteArray) {
        try {
            shadowOf(connection).writeIncomingData(frame)
        } catch (e: IllegalStateException) {
        }
    }

    @Implements(UsbManager::class)
    class Shadow : ShadowUsbManager() {
        @Implementation
        override fun openDevice(device: UsbDevice): UsbDeviceConnection =
            super.openDevice(device).also { sensors[device.deviceName]?.connection = it }

        /**
         * Unlike UsbManager, which sends the PendingIntent at once when permission is already
         * held, this shadow only stores it until grantPermission(); a request for a device not
         * plugged here is dropped.
         */
        @Implementation
        protected fun requestPermission(device: UsbDevice, pi: PendingIntent) {
            sensors[device.deviceName]?.permissionRequest = pi
        }
    }

    companion object {
        private val sensors = ConcurrentHashMap<String, UsbLabSensor>()

        private fun usbManager() = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)

        /** A USB device with one vendor-specific interface holding [endpoints]. */
        fun usbDevice(name: String, vendorId: Int, productId: Int, vararg endpoints: UsbEndpoint): UsbDevice {
            val usbInterface = UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 1, 2)
            usbInterface.setEndpoints(endpoints)
            val configuration = UsbConfiguration(1, null, 0x80, 49)
            configuration.setInterfaces(arrayOf(usbInterface))
            return UsbDevice.Builder(
                name, vendorId, productId, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, null, null, "2.64",
                arrayOf(configuration), null, false, false, false, false, false,
            ).build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String?): String? = null
            })
        }
    }
}
