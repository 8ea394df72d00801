/*
 * Runs a firmware update through the Device class. ota reports OTASTART, wraps the scanned device
 * with its scan record and RSSI, registers a state callback and connects. When services are
 * discovered, the callback points the Device at the service that holds the write characteristic,
 * reads the whole firmware file and starts the update. Connection and update-state changes are
 * turned into the base class's reports, so the caller sees connected, disconnected, progress,
 * completed or failed.
 */
package com.briritra.toolbox.dfu

import android.bluetooth.BluetoothGattService
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.briritra.fastblelib.data.BleDevice
import com.briritra.toolbox.common.ble.Device

import java.io.File
import java.util.UUID

class TeLinkDFU(
    msg: MutableLiveData<String>,
    bleDevice: BleDevice,
    file: File,
    context: Context,
    otaEnd: (type: ResultType) -> Unit,
    updateProgress: (progress: Int) -> Unit
) : BaseDfu(msg, bleDevice, file, context, otaEnd, updateProgress) {

    override fun ota() {
        super.ota()
        val device = Device(
            bleDevice.device, bleDevice.scanRecord, bleDevice.rssi
        )
        device.setDeviceStateCallback(deviceCallback)
        device.connect(context)
    }

    /**
     * Does nothing: this runner holds no state to release.
     */
    override fun clear() {

    }

    /**
     * Does nothing: this runner has no upgrade types to choose from.
     */
    override fun setUpgradeType(upgradeType: String) {

    }

    /**
     * The property is initialised at construction, after the base class but before ota can be
     * called, so the callback exists when it is registered.
     */
    private val deviceCallback = object : Device.DeviceStateCallback {
        override fun onConnected(device: Device) {
            connectedDevice()
        }

        override fun onDisconnected(device: Device) {
            disConnectedDevice()
        }

        override fun onServicesDiscovered(
            device: Device,
            services: List<BluetoothGattService>
        ) {
            var uuid: UUID? = null
            // return@forEach leaves only the inner lambda for that one characteristic, so the scan
            // goes on. If several services hold the write characteristic, the last one found is
            // kept.
            services.forEach { service ->
                service.characteristics.forEach { characteristic ->
                    if (characteristic.uuid == Device.CHARACTERISTIC_UUID_WRITE) {
                        uuid = service.uuid
                        return@forEach
                    }
                }
            }
            // If no service holds the write characteristic, the Device keeps its own SERVICE_UUID.
            uuid?.let {
                device.SERVICE_UUID = it
            }
            // The whole firmware file is read into memory in one call on this callback before the
            // update starts.
            device.startOta(
                file.readBytes()
            )
        }

        override fun onOtaStateChanged(device: Device, state: Int) {
            // 0: failed, 1: finished, 2: in progress
            when (state) {
                Device.STATE_SUCCESS -> {
                    dfuCompleted()
                }
                Device.STATE_PROGRESS -> {
                    // The percentage comes from device.otaProgress, not from state; any state
                    // other than these three is ignored.
                    dfuProgressChanged(device.otaProgress)
                }

                Device.STATE_FAILURE -> {
                    dfuFail()
                }
            }
        }
    }
}
