/*
 * Drives a firmware update of one BLE device through an EDfuServiceInitiator and relays its events
 * to BaseDfu. ota builds the initiator from the device's MAC and name, the file path and the
 * upgrade type stored by setUpgradeType, then starts the update. The listener turns connection,
 * progress, completion and error events into calls on the base class. clear releases the initiator
 * when the update completes or fails.
 */
package com.briritra.toolbox.dfu.bluetoothe

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.briritra.fastblelib.data.BleDevice
import com.briritra.toolbox.dfu.BaseDfu
import com.briritra.toolbox.dfu.ResultType
import com.briritra.toolbox.dfu.bluetoothe.impl.EDfuProgressListenerImpl
import java.io.File

class DeviceTypeEDFU(msg: MutableLiveData<String>,
                     bleDevice: BleDevice,
                     file: File,
                     context: Context,
                     otaEnd: (ResultType) -> Unit,
                     updateProgress: (Int) -> Unit
) : BaseDfu(msg, bleDevice, file, context, otaEnd, updateProgress) {
    /**
     * Stays null unless setUpgradeType runs before ota, in which case null is passed to the
     * initiator.
     */
    var mUpgradeType: String? = null
    /**
     * Holds the running initiator between ota and clear; clear sets it back to null, so later
     * clear calls do nothing.
     */
    var start: EDfuServiceInitiator? = null

    override fun setUpgradeType(upgradeType: String) {
        mUpgradeType = upgradeType
    }

    override fun ota() {
        super.ota()
        start = EDfuServiceInitiator(context)
            .setDeviceMac(bleDevice.mac)
            .setDeviceName(bleDevice.name)
            .setFilePath(file.absolutePath)
            .setUpgradeType(mUpgradeType)
            .setEDfuProgressListener(eDfuProgressListener)
        start?.startUpdate(file.getAbsolutePath())
    }

    override fun clear() {
        start?.unbindService()
        start?.unregisterEDfuUpdateServiceListener(context, eDfuProgressListener)
        start = null
    }

    /**
     * Only connected, progress, disconnecting, completion and error events reach the base class;
     * the other callbacks are empty.
     */
    private val eDfuProgressListener: IEDfuProgressListener = object : EDfuProgressListenerImpl(){
            override fun onDeviceConnecting(deviceAddress: String) {
            }

            override fun onDeviceConnected(deviceAddress: String) {
                this@DeviceTypeEDFU.connectedDevice()
            }

            override fun onDfuProcessStarting(deviceAddress: String) {
            }

            override fun onDfuProcessStarted(deviceAddress: String) {
            }

            override fun onEnablingDfuMode(deviceAddress: String) {
            }

            override fun onProgressChanged(
                deviceAddress: String,
                percent: Int,
                speed: Float,
                avgSpeed: Float,
                currentPart: Int,
                partsTotal: Int
            ) {
                // Only the percentage is forwarded; speed and part counts are dropped.
                this@DeviceTypeEDFU.dfuProgressChanged(percent)
            }

            override fun onFirmwareValidating(deviceAddress: String) {
            }

            override fun onDeviceDisconnecting(deviceAddress: String?) {
                this@DeviceTypeEDFU.disConnectedDevice()
            }

            override fun onDeviceDisconnected(deviceAddress: String) {
            }

            override fun onDfuCompleted(deviceAddress: String) {
                // Releases the service binding and the listener before the base class is told the
                // outcome, the same order as in onError.
                clear()
                this@DeviceTypeEDFU.dfuCompleted()
            }

            override fun onDfuAborted(deviceAddress: String) {
            }

            override fun onError(
                deviceAddress: String,
                error: Int,
                errorType: Int,
                message: String?
            ) {
                clear()
                this@DeviceTypeEDFU.dfuFail()
            }

        }
}
