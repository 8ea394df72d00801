/*
 * Base class for firmware-update runners. A subclass starts the update in ota() and turns its own
 * device events into calls to the helpers here. The helpers report a ResultType through otaEnd, or
 * a percentage through updateProgress. A subclass that calls super.ota() reports OTASTART before
 * anything else.
 */
package com.briritra.toolbox.dfu

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.briritra.fastblelib.data.BleDevice

import java.io.File

abstract class BaseDfu(
    val msg: MutableLiveData<String>,
    val bleDevice: BleDevice,
    val file: File,
    val context: Context,
    val otaEnd: (type: ResultType) -> Unit,
    val updateProgress: (progress: Int) -> Unit
) {

    open fun ota() {
        otaEnd(ResultType.OTASTART)
    }

    abstract fun setUpgradeType(upgradeType: String)

    abstract fun clear()

    fun connectedDevice() {
        otaEnd(ResultType.CONNECTED)
    }

    fun disConnectedDevice() {
        otaEnd(ResultType.DISCONNECTED)
    }

    fun dfuCompleted() {
        otaEnd(ResultType.COMPLETED)
    }

    /**
     * Each percentage is logged, then passed on to updateProgress unchanged.
     */
    fun dfuProgressChanged(percent: Int) {
        Log.e("downloadProgress", percent.toString())
        updateProgress(percent)
    }

    fun dfuFail() {
        otaEnd(ResultType.FAIL)
    }
}
