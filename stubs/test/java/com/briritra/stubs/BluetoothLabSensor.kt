// Stand-in for a lab sensor on a classic Bluetooth serial link (SPP/RFCOMM), the device outside the
// program that LabBluetoothDevice talks to. BluetoothLabSensor.Shadow, a BluetoothDevice shadow, hands
// it each RFCOMM socket opened to its address; it then runs the serial protocol (SerialLabSensor) on
// the socket, on a thread of its own. It hangs up once the socket is closed.
package com.briritra.stubs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class BluetoothLabSensor(val mac: String, vararg probes: LabProbe) : SerialLabSensor(*probes) {
    init {
        sensors[mac] = this
    }

    private fun serve(socket: BluetoothSocket) = thread(isDaemon = true, name = "BluetoothLabSensor $mac") {
        val link = org.robolectric.shadow.api.Shadow.extract<ShadowBluetoothSocket>(socket)
        var waited = 0
        while (!socket.isConnected && waited++ < 1000) Thread.sleep(5)
        try {
            run({ link.outputStreamSink }, link.inputStreamFeeder::write) { socket.isConnected }
        } catch (e: IOException) {
            // the app no longer reads: the device stops sending
        } finally {
            link.inputStreamFeeder.close()
        }
    }

    /** Hands the RFCOMM socket opened to a registered address to its sensor. */
    @Implements(BluetoothDevice::class)
    class Shadow : ShadowBluetoothDevice() {
        @RealObject
        private lateinit var device: BluetoothDevice

        @Implementation
        override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
            super.createRfcommSocketToServiceRecord(uuid).also { socket ->
                sensors[device.address]?.takeIf { served.add(socket) }?.serve(socket)
            }
    }

    companion object {
        private val sensors = ConcurrentHashMap<String, BluetoothLabSensor>()
        private val served = ConcurrentHashMap.newKeySet<BluetoothSocket>()
    }
}
