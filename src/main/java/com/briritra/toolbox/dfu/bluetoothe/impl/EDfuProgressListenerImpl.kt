package com.briritra.toolbox.dfu.bluetoothe.impl

import com.briritra.toolbox.dfu.bluetoothe.IEDfuProgressListener

/**
 * Empty listener: override only the stages of interest.
 */
open class EDfuProgressListenerImpl : IEDfuProgressListener {
    override fun onDeviceConnecting(deviceAddress: String) {}

    override fun onDeviceConnected(deviceAddress: String) {}

    override fun onDfuProcessStarting(deviceAddress: String) {}

    override fun onDfuProcessStarted(deviceAddress: String) {}

    override fun onEnablingDfuMode(deviceAddress: String) {}

    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    ) {}

    override fun onFirmwareValidating(deviceAddress: String) {}

    override fun onDeviceDisconnecting(deviceAddress: String?) {}

    override fun onDeviceDisconnected(deviceAddress: String) {}

    override fun onDfuCompleted(deviceAddress: String) {}

    override fun onDfuAborted(deviceAddress: String) {}

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {}
}
