package com.briritra.toolbox.dfu.bluetoothe

/**
 * Stages of a type-E update as EDfuServiceInitiator reports them, each with the device address.
 */
interface IEDfuProgressListener {
    fun onDeviceConnecting(deviceAddress: String)

    fun onDeviceConnected(deviceAddress: String)

    fun onDfuProcessStarting(deviceAddress: String)

    fun onDfuProcessStarted(deviceAddress: String)

    fun onEnablingDfuMode(deviceAddress: String)

    fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    )

    fun onFirmwareValidating(deviceAddress: String)

    fun onDeviceDisconnecting(deviceAddress: String?)

    fun onDeviceDisconnected(deviceAddress: String)

    fun onDfuCompleted(deviceAddress: String)

    fun onDfuAborted(deviceAddress: String)

    fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?)
}
