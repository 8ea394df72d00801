package com.briritra.toolbox.ui.ota

import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.StringUtils
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.callback.BleScanCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.data.BleScanState
import com.briritra.fastblelib.utils.HexUtil
import com.briritra.ilabsdk.LabManager
import com.briritra.toolbox.R
import com.briritra.toolbox.adapter.DialogDeviceListAdapter
import com.briritra.toolbox.common.permission.PermissionHelper
import com.briritra.toolbox.dfu.BaseDfu
import com.briritra.toolbox.dfu.DFUDevice
import com.briritra.toolbox.dfu.ResultType
import com.briritra.toolbox.dfu.bluetoothe.DeviceTypeEDFU
import com.briritra.toolbox.utils.DeviceNameUtil
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State of the DFU screen: the scanned devices, the picked device and BIOS file, and the type-E
 * update that follows the device's version reply.
 */
class OTAViewModel(application: Application) : AndroidViewModel(application) {
    val file = MutableLiveData<File>()
    val isUploading = MutableLiveData<Boolean>()
    val scanState = MutableLiveData<Boolean>()
    /** Status line: the BIOS version, then the update's progress and result. */
    val msg = MutableLiveData<String>()
    var selectDevice: BleDevice? = null
    private var dfuDevice: DFUDevice? = null
    private var dfu: BaseDfu? = null

    val deviceAdapter = DialogDeviceListAdapter().apply {
        setOnItemClickListener { _, _, position ->
            selectItem(position)
            selectDevice = getSelectItem()
        }
    }

    fun startScanBLE(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestLocationPermission(activity) { startScanBluetooth() }
        } else {
            startScanBluetooth()
        }
    }

    private fun startScanBluetooth() {
        stopBleScan()
        selectDevice = null
        deviceAdapter.clearSelect()
        deviceAdapter.setList(null)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                scanState.value = success
            }

            override fun onScanning(bleDevice: BleDevice) {
                if (DeviceNameUtil.getDeviceName(bleDevice.name) != null) deviceAdapter.addData(bleDevice)
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                scanState.value = false
            }
        })
    }

    fun stopBleScan() {
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING) BleManager.getInstance().cancelScan()
    }

    fun selectBiosFile(file: File?) {
        this.file.value = file
    }

    /** Connects the selected device through the SDK's device manager; its version reply starts the upload. */
    fun connectDevice() {
        val device = selectDevice ?: return
        dfuDevice?.disConnectDevice()
        dfuDevice = DFUDevice.create(device.device, LabManager.getInstance().deviceManager, this::onGetVersion)
        LabManager.getInstance().deviceManager.connectCustomDevice(device.device, dfuDevice!!)
    }

    fun getBiosVersion() {
        dfuDevice?.writeCmd(HexUtil.hexStringToBytes("AD02"))
    }

    private fun onGetVersion(value: ByteArray) {
        // DFUDevice passes on replies of 20 bytes or more; bytes 16-19 are the version
        msg.value = StringUtils.getString(R.string.device_bios_version, HexUtil.formatHexString(value).substring(32, 40))
        upload()
    }

    /** Type E drops the version link first and opens its own through BleService. */
    private fun upload() {
        val device = selectDevice ?: return
        val bios = file.value ?: return
        if (isUploading.value == true) return
        isUploading.value = true
        viewModelScope.launch {
            dfuDevice?.disConnectDevice()
            delay(500)
            dfu?.clear()
            stopBleScan()
            dfu = DeviceTypeEDFU(msg, device, bios, getApplication(), this@OTAViewModel::otaEnd) {
                msg.postValue(StringUtils.getString(R.string.updating, it))
            }.also { it.ota() }
        }
    }

    private fun otaEnd(resultType: ResultType) {
        val text = when (resultType) {
            ResultType.COMPLETED -> R.string.update_completed
            ResultType.FAIL -> R.string.updateFailed
            ResultType.DISCONNECTED -> R.string.disconnect
            else -> return
        }
        msg.postValue(StringUtils.getString(text))
        if (resultType != ResultType.DISCONNECTED) isUploading.postValue(false)
    }

    fun disConnectAll() {
        LabManager.getInstance().disConnectAll()
    }

    fun clear() {
        stopBleScan()
        dfu?.clear()
        dfuDevice?.disConnectDevice()
    }
}
