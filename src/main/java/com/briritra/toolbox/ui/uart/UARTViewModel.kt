/*
 * Holds one UART BLE connection and a log of its traffic. connectDevice hands LabManager's device
 * manager a custom device whose notifications reach onDeviceReceiveData. labDevice is only set
 * when onDeviceConnected later gets that device's ID, and onDeviceDisConnected clears it. Sent and
 * received bytes both go to logAdapter as hex lines.
 */
package com.briritra.toolbox.ui.uart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.StringUtils
import com.common.utils.HexUtils
import com.briritra.fastblelib.data.BleDevice
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.device.IDeviceInterface
import com.briritra.toolbox.R
import com.briritra.toolbox.config.Const
import com.briritra.toolbox.dfu.UARTBleDevice
import com.tencent.mmkv.MMKV
import com.util.library.common.log.LogAdapter
import kotlinx.coroutines.launch

class UARTViewModel : ViewModel() {

    val deviceName = MutableLiveData<String>()

    val cmdList = Const.cmdList

    val STR_READ = "read: "
    val STR_WRITE = "write: "

    /**
     * MMKV key for the last command: sendCmd saves the sent hex under it, and the activity reads
     * and writes it too.
     */
    val LAST_CMD = "last_cmd"

    var labDevice: IDeviceInterface? = null

    /**
     * Must be assigned before any method that logs runs, or accessing it throws.
     */
    lateinit var logAdapter: LogAdapter


    /**
     * 连接设备
     */
    fun connectDevice(device: BleDevice) {
        deviceName.postValue(device.name)
        // A device whose MAC matches the current device is only logged, not reconnected.
        if (device.mac == labDevice?.deviceID ) {
            logAdapter.add("${device.name} ${StringUtils.getString(R.string.connected)}")
        } else {
            logAdapter.clear()
            viewModelScope.launch {
                logAdapter.add("${device.name} ${StringUtils.getString(R.string.connecting)}")

                // The old device is disconnected before the new connection is requested.
                labDevice?.disConnectDevice()
                LabManager.getInstance().deviceManager.connectCustomDevice(device.device,UARTBleDevice.create(device.device,
                    this@UARTViewModel::onDeviceReceiveData,
                    LabManager.getInstance().deviceManager))

            }
        }

    }

    /**
     * 已连接
     */
    fun onDeviceConnected(deviceID: String) {
        val device = LabManager.getInstance().deviceList[deviceID]
        // An ID missing from deviceList leaves labDevice unchanged.
        device?.let {
            labDevice = device
            logAdapter.add("${it.deviceInfo.deviceName}  ${StringUtils.getString(R.string.connected)}")
        }

    }

    /**
     * 已断开
     */
    fun onDeviceDisConnected(deviceID: String) {

        // Events for any other device are ignored.
        if (deviceID == labDevice?.deviceID) {
            logAdapter.add("${labDevice?.deviceInfo?.deviceName} ${StringUtils.getString(R.string.disconnect)}")
            labDevice = null
        }
    }

    fun disConnect() {
        labDevice?.disConnectDevice()
    }

    /**
     * 发送ble 指令
     */
    fun sendCmd(cmd: String) {
        // Spaces are dropped first, so "AA BB" decodes as "AABB".
        val dataBytes = HexUtils.hexStringToBytes(cmd.replace(" ", ""))
        // With no device, nothing is written, saved or logged.
        labDevice?.apply {
            writeCmd(dataBytes)
            HexUtils.encodeHexStr(dataBytes)?.let {
                MMKV.defaultMMKV()?.encode(LAST_CMD, it)
                logAdapter.add("$STR_WRITE$it")
            }
        }
    }

    /**
     * 返回 ble notify 内容
     */
    private fun onDeviceReceiveData(data: ByteArray) {
        logAdapter.add("$STR_READ${HexUtils.encodeHexStr(data)}")
    }


}
