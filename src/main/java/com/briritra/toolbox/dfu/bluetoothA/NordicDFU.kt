/*
 * Runs a Nordic DFU firmware update from a zip file to a BLE device. ota() registers a progress
 * listener, builds a DfuServiceInitiator for the device's MAC and starts DfuService. The listener
 * turns library events into the base class's connectedDevice, dfuProgressChanged, dfuCompleted and
 * dfuFail calls, and on completion, error or abort it first calls clear() to unregister itself.
 */
package com.briritra.toolbox.dfu.bluetoothA

import android.content.Context
import android.os.Build
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LogUtils
import com.briritra.fastblelib.data.BleDevice
import com.briritra.toolbox.dfu.BaseDfu
import com.briritra.toolbox.dfu.ResultType

import java.io.File

import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class NordicDFU(
    msg: MutableLiveData<String>,
    bleDevice: BleDevice,
    file: File,
    context: Context,
    otaEnd: (ResultType) -> Unit,
    updateProgress: (Int) -> Unit
) : BaseDfu(msg, bleDevice, file, context, otaEnd, updateProgress) {
    /**
     * Holds the initiator built by the most recent ota() call; it stays null before the first
     * call.
     */
    var starter: DfuServiceInitiator? = null
    /**
     * The upgrade type is ignored by this class.
     */
    override fun setUpgradeType(upgradeType: String) {

    }


    private val dfuProgressListener: DfuProgressListener = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
            connectedDevice()
        }

        override fun onDfuCompleted(deviceAddress: String) {
            clear()
            dfuCompleted()
        }

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            // The library's percentage is forwarded as is; speed and part counts are dropped.
            dfuProgressChanged(percent)
        }

        override fun onError(
            deviceAddress: String,
            error: Int,
            errorType: Int,
            message: String
        ) {
            // The listener is unregistered before failure is reported; the error code and type are
            // not used, and only the message is logged.
            clear()
            LogUtils.e(deviceAddress, message)
            Log.e("onError", " $message")
            dfuFail()
        }

        override fun onDfuProcessStarting(deviceAddress: String) {

        }

        override fun onDeviceDisconnecting(deviceAddress: String) {

        }

        // An abort is reported through the same dfuFail() path as an error.
        override fun onDfuAborted(deviceAddress: String) {
            clear()
            dfuFail()
        }

        override fun onFirmwareValidating(deviceAddress: String) {

        }

        override fun onEnablingDfuMode(deviceAddress: String) {
        }
    }

    override fun ota() {
        super.ota()
        // The listener must be registered before the service starts or early connecting and
        // progress events are lost; clear() removes it on completion, error or abort.
        DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);
        // The initiator targets the device by MAC, keeps the bond, sends the zip at file.path and
        // allows buttonless entry into secure DFU.
        starter = DfuServiceInitiator(bleDevice.mac)
            .setDeviceName(bleDevice.name)
            .setKeepBond(true)
            .setZip(file.path)
            .setPrepareDataObjectDelay(400L)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        // From API 26 the service runs without foreground mode and without its notification; older
        // versions keep the library defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            starter?.setForeground(false)
            starter?.setDisableNotification(true)
        }

        // This replaces the 400 ms set in the chain above, so the service starts with a 300 ms
        // delay.
        starter?.setPrepareDataObjectDelay(300L);
        starter?.start(context, DfuService::class.java)
    }

    /**
     * This is called from the completion, error and abort callbacks, so the listener is removed
     * once per finished run.
     */
    override fun clear() {
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
    }
}
