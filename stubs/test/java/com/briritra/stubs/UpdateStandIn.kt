// Stand-in for the firmware-update side of a PHYWE sensor (BleSensorStandIn.update): the service
// the update goes through and the device's answers to what is written to and read from it.
// TelinkOtaStandIn, TypeEUpdateStandIn and NordicDfuStandIn are the three kinds of update.
package com.briritra.stubs

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import java.util.UUID
import kotlin.concurrent.thread

abstract class UpdateStandIn {
    abstract val service: BluetoothGattService

    /** ATT MTU the device agrees to. */
    open val mtu = 23

    internal lateinit var sensor: BleSensorStandIn
    internal var notify: (BluetoothGattCharacteristic, ByteArray) -> Unit = { _, _ -> }

    abstract fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray)

    open fun onRead(characteristic: BluetoothGattCharacteristic): ByteArray = characteristic.value

    /** Drops the link on the main thread, as a device losing power mid-way does. */
    protected fun dropLink() {
        Handler(Looper.getMainLooper()).post { sensor.drop() }
    }

    /** Restarts into the new firmware a moment after its last answer: the link drops. */
    protected fun restart() {
        thread {
            Thread.sleep(500)
            dropLink()
        }
    }

    companion object {
        fun characteristic(uuid: String, properties: Int) = BluetoothGattCharacteristic(
            UUID.fromString(uuid), properties,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        ).apply {
            if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE))
            }
        }

        fun service(uuid: String, vararg characteristics: BluetoothGattCharacteristic) =
            BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                characteristics.forEach { addCharacteristic(it) }
            }
    }
}
