/*
 * Runs a screen that scans for BLE devices, checks each device's firmware version and updates its
 * firmware, with each device shown as a row in phyweDeviceListAdapter. A click on a row in status
 * 1 connects through a DFUDevice, and the reply reaches deviceVersion via onGetVersion. A click in
 * status 3 posts the row to downloadFile. Once file is set, updateFireware picks a DFU class from
 * the last letter of updateType and startOTA runs it. The DFU reports back through otaEnd and
 * updateProgressChange, which post to LiveData and rewrite the selected row through
 * updateAdapterStatus, keyed by currentPosition; disConnectAll and clear reset everything and
 * start a new scan.
 */
package com.briritra.toolbox.ui.phywe

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.StringUtils
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.callback.BleScanCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.data.BleScanState
import com.briritra.fastblelib.scan.BleScanRuleConfig
import com.briritra.fastblelib.utils.HexUtil
import com.briritra.ilabsdk.LabManager
import com.briritra.toolbox.R
import com.briritra.toolbox.dfu.BaseDfu
import com.briritra.toolbox.dfu.DFUDevice
import com.briritra.toolbox.dfu.ResultType
import com.briritra.toolbox.dfu.TeLinkDFU
import com.briritra.toolbox.dfu.bluetoothA.NordicDFU
import com.briritra.toolbox.dfu.bluetoothe.DeviceTypeEDFU
import com.briritra.toolbox.utils.SWRUtils
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhyweViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Handed to every DFU object built in startOTA as its first argument.
     */
    val msg = MutableLiveData<String>()
    /**
     * Posted true when a scan starts and false just before an OTA begins.
     */
    val scanState = MutableLiveData<Boolean>()
    /**
     * Index of the row whose button was last clicked; -1 means none, and clear resets it to -1.
     */
    var currentPosition = -1
    /**
     * Holds eight hex characters of the version reply, or an empty string when the reply is
     * shorter than 40 characters.
     */
    val deviceVersion = MutableLiveData<String>()
    val downloadFile = MutableLiveData<PhyweBleDeviceInfo>()
    /**
     * Receives each ResultType that otaEnd handles, except those that fall into its else branch.
     */
    var OTAState = MutableLiveData<ResultType>()
    /**
     * Device connected for a version check; set by connectDevice and nulled by clear.
     */
    var checkDevice: BleDevice? = null
    /**
     * Target of the OTA, set by updateFireware; startOTA does nothing while it is null.
     */
    var currentDevice: BleDevice? = null
    var updateProgress = MutableLiveData<OTAStateInfo>()
    /**
     * Connection used for the version check and getBiosVersion; the previous one is disconnected
     * before connectDevice replaces it.
     */
    var dfuDevice: DFUDevice? = null
    var dfu: BaseDfu? = null
    /**
     * Firmware image for the OTA; startOTA does nothing while it is null.
     */
    var file: File? = null
    /**
     * Row being updated, set by requestDownload and read by progress reports, otaEnd and startOTA.
     */
    var currentUpdateDeviceInfo: PhyweBleDeviceInfo? = null
    /**
     * Set true by OTASTART and false by COMPLETED, FAIL, a handled DISCONNECTED or the else
     * branch; progress reports are ignored while it is false.
     */
    var currentUpdateState: Boolean = false
    /**
     * Set once progress arrives during an update, so that a later DISCONNECTED marks the row as
     * failed.
     */
    var otaActive = false

    /**
     * The four type values are compared with == between updateFireware and startOTA, so only their
     * being distinct matters.
     */
    val deviceTypeBorD = "b || d"

    val deviceTypeC = "c"

    val deviceTypeA = "a"

    val deviceTypeE = "e"

    var scanRuleConfig: BleScanRuleConfig? = null
    /**
     * The no-argument Handler binds to the looper of the thread that first reads this lazy
     * property.
     */
    private val mHandler by lazy { Handler() }

    // 1: checking, 2: updating
    var operationBtnState = MutableLiveData<Int>()

    val phyweDeviceListAdapter: PhyweDeviceListAdapter = PhyweDeviceListAdapter(this)

    init {
        // Only clicks on operationBt are handled; statuses other than 1 and 3 are ignored.
        phyweDeviceListAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.operationBt) {
                val phyweBleDeviceInfo = phyweDeviceListAdapter.data[position]
                this.currentPosition = position
                val status = phyweBleDeviceInfo.status
                when (status) {
                    // check click
                    1 -> {
                        // Every LabManager connection is dropped before a new check starts.
                        LabManager.getInstance().disConnectAll()
                        operationBtnState.postValue(1)
                        // setButtonStatus gets false here and true again when updateAdapterStatus
                        // runs.
                        phyweDeviceListAdapter.setButtonStatus(false)
                        phyweBleDeviceInfo.status = 2
                        phyweBleDeviceInfo.statusMsg = StringUtils.getString(R.string.checking)
                        // The mutated item is removed and re-inserted at the same position, and
                        // the whole list is then notified.
                        phyweDeviceListAdapter.remove(phyweDeviceListAdapter.data[position])
                        phyweDeviceListAdapter.addData(position, phyweBleDeviceInfo)
                        phyweDeviceListAdapter.notifyDataSetChanged()
                        // The version reply arrives later through onGetVersion, not as a return
                        // value.
                        connectDevice(phyweBleDeviceInfo.bleDevice)
                    }
                    // update click
                    3 -> {
                        operationBtnState.postValue(2)
                        phyweDeviceListAdapter.setButtonStatus(false)
                        phyweBleDeviceInfo.status = 4
                        phyweDeviceListAdapter.remove(phyweDeviceListAdapter.data[position])
                        phyweDeviceListAdapter.addData(position, phyweBleDeviceInfo)
                        phyweDeviceListAdapter.notifyDataSetChanged()
                        // The download is requested through downloadFile; the OTA itself starts
                        // only when updateFireware is called.
                        requestDownload(phyweBleDeviceInfo)
                    }
                }
            }
        }

    }

    // Get Current checking device
    val checkDeviceInfo: PhyweBleDeviceInfo?
        get() = phyweDeviceListAdapter.getItem(currentPosition)

    // Common function for updating adapter properties
    fun updateAdapterStatus(
        status: Int,
        isUpdate: Boolean,
        statusMsg: String,
        versionNum: String,
        fileUrl: String?,
        updateType: String
    ) {
        // Every call re-enables the buttons first, even when no row is selected.
        phyweDeviceListAdapter.setButtonStatus(true)

        // Ensure the current position is valid
        val currentPosition = currentPosition
        // Only positions inside the list are written, not -1 (no row selected, e.g. after a rescan).
        // The notify below still runs when nothing was found.
        if (currentPosition in phyweDeviceListAdapter.data.indices) {
            val item = phyweDeviceListAdapter.data[currentPosition]

            // Update item properties
            item.status = status
            item.isUpdate = isUpdate
            item.statusMsg = statusMsg
            item.versionNum = versionNum
            // Update other properties if not null
            fileUrl?.let { item.fileUrl = it }
            item.updateType = updateType
            // If deviceVersion was never posted, toString of its null value writes the text
            // "null".
            item.tobeUpdatedDeviceName = deviceVersion.value.toString()

            // Add the updated item back to the adapter
            phyweDeviceListAdapter.remove(phyweDeviceListAdapter.data[currentPosition])
            phyweDeviceListAdapter.addData(currentPosition, item)
        }
        // Posted through mHandler so the refresh runs on the handler's looper even when called
        // from a DFU callback thread.
        mHandler.post { phyweDeviceListAdapter.notifyDataSetChanged() }
    }

    private fun requestDownload(phyweBleDeviceInfo: PhyweBleDeviceInfo) {
        downloadFile.postValue(phyweBleDeviceInfo)
        // When called on the main thread, this field is set before any downloadFile observer runs,
        // because postValue dispatches later.
        currentUpdateDeviceInfo = phyweBleDeviceInfo
    }

    fun connectDevice(bleDevice: BleDevice) {
        // disconnect current device
        dfuDevice?.disConnectDevice()
        this.checkDevice = bleDevice
        // create new dfu
        dfuDevice =
            DFUDevice.create(
                bleDevice.device,
                LabManager.getInstance().deviceManager,
                this::onGetVersion
            )
        // The connection goes through LabManager's deviceManager, with the new DFUDevice handling
        // the link.
        LabManager.getInstance().deviceManager.connectCustomDevice(bleDevice.device, dfuDevice!!)
    }

    private fun onGetVersion(value: ByteArray) {
        // Example: a reply that formats to 48 hex characters yields characters 32 to 39 as the
        // version; a 30-character reply yields "".
        val response = HexUtil.formatHexString(value)
        Log.e("checkResponse123", response)
        if (!TextUtils.isEmpty(response) && response.length >= 40) {
            val biosVer = response.substring(32, 40)
            getCheckInfo(biosVer)
        } else {
            getCheckInfo("")
        }
    }

    /**
     * Picks the DFU type from the update type and starts the OTA; without a known type the item goes back to the update state.
     * @param phyweBleDeviceInfo
     */
    fun updateFireware(phyweBleDeviceInfo: PhyweBleDeviceInfo) {
        // updateType is lowercased first; an empty type puts the row back into status 3 with the
        // update text.
        val type = phyweBleDeviceInfo.updateType.lowercase()
        currentDevice = phyweBleDeviceInfo.bleDevice
       if(type.isEmpty()){
           updateAdapterStatus(3, phyweBleDeviceInfo.isUpdate, StringUtils.getString(R.string.update),phyweBleDeviceInfo.versionNum,phyweBleDeviceInfo.fileUrl,phyweBleDeviceInfo.updateType)
           return
       }
        // Only the last letter counts, and b or d is tested first. For example, "xb" selects
        // deviceTypeBorD, "xa" selects deviceTypeA, and "xf" gives null, which puts the row back
        // into status 3.
        val deviceType = when {
            type.endsWith("b", ignoreCase = true) || type.endsWith("d", ignoreCase = true) -> deviceTypeBorD
            type.endsWith("c", ignoreCase = true) -> deviceTypeC
            type.endsWith("a", ignoreCase = true) -> deviceTypeA
            type.endsWith("e", ignoreCase = true) -> deviceTypeE
            else -> null
        }

        if (!deviceType.isNullOrEmpty()) {
            startOTA(deviceType)
        } else {
            updateAdapterStatus(3, phyweBleDeviceInfo.isUpdate, StringUtils.getString(R.string.update),phyweBleDeviceInfo.versionNum,phyweBleDeviceInfo.fileUrl,phyweBleDeviceInfo.updateType)
        }
    }

    private fun startOTA(deviceType: String) {
        // Runs in viewModelScope, so it is cancelled if the view model is cleared during the 500
        // ms wait.
        viewModelScope.launch {

            // device B or E
            if (deviceType == deviceTypeBorD || deviceType == deviceTypeE) {
                //  disconnect and wait before the OTA
                dfuDevice?.disConnectDevice()
                // For B/D and E, the check connection is dropped and given 500 ms before the DFU
                // starts.
                delay(500)
            }
            currentDevice?.let { device ->
                file?.let { firmware ->
                    dfu?.clear()

                    // release the dfu
                    // create the new dfu
                    when (deviceType) {
                        deviceTypeBorD -> {
                            dfu = TeLinkDFU(
                                msg,
                                device,
                                firmware,
                                getApplication(),
                                this@PhyweViewModel::otaEnd,
                                this@PhyweViewModel::updateProgressChange
                            )
                        }

                        // Types A and C both use NordicDFU with identical arguments.
                        deviceTypeA -> {
                            dfu = NordicDFU(
                                msg,
                                device,
                                firmware,
                                getApplication(),
                                this@PhyweViewModel::otaEnd,
                                this@PhyweViewModel::updateProgressChange
                            )
                        }

                        deviceTypeC -> {
                            dfu = NordicDFU(
                                msg,
                                device,
                                firmware,
                                getApplication(),
                                this@PhyweViewModel::otaEnd,
                                this@PhyweViewModel::updateProgressChange
                            )
                        }
                        deviceTypeE -> {
                            dfu = DeviceTypeEDFU(
                                msg,
                                device,
                                firmware,
                                getApplication(),
                                this@PhyweViewModel::otaEnd,
                                this@PhyweViewModel::updateProgressChange
                            )
                        }

                        else -> dfu = null
                    }
                    dfu?.let {
                        // Scanning is cancelled and reported as stopped before the OTA starts.
                        BleManager.getInstance().cancelScan()
                        scanState.postValue(false)
                        // A missing row or a missing eChildType passes an empty upgrade type.
                        it.setUpgradeType(currentUpdateDeviceInfo?.eChildType ?: "")
                        it.ota()
                    }
                }
            }
        }

    }


    private fun updateProgressChange(percent: Int) {
        // Progress before OTASTART, or after the update has ended, is dropped.
        if (!currentUpdateState) return
        Log.d("updateProgress", percent.toString())
        otaActive = true
        // With no current row, name and version fall back to empty strings.
        val name = if (currentUpdateDeviceInfo != null) currentUpdateDeviceInfo!!.bleDevice.name else ""
        val version = if (currentUpdateDeviceInfo != null) currentUpdateDeviceInfo!!.versionNum else ""
        updateProgress.postValue(
            OTAStateInfo(
                name,
                version,
                percent
            )
        )
    }

    private fun otaEnd(resultType: ResultType) {

        // Every result is handled through mHandler, so results run one at a time, in arrival
        // order, on its looper.
        mHandler.post {
            when (resultType) {


                ResultType.OTASTART -> {
                    currentUpdateState = true
                    OTAState.postValue(resultType)
                }

                ResultType.DISCONNECTED -> {
                    Log.e("UpdateState", StringUtils.getString(R.string.disconnect))
                    // The row is marked status 6 only if the update had started and progress had
                    // arrived; otherwise only the state is posted.
                    if (currentUpdateState) {
                        if (otaActive) {
                            val info = currentUpdateDeviceInfo!!
                            updateAdapterStatus(6,
                                info.isUpdate, "",info.versionNum,info.fileUrl,info.updateType)
                            currentUpdateState = false
                            otaActive = false
                        }
                    }
                    OTAState.postValue(resultType)
                }

                ResultType.COMPLETED -> {
                    // On success the row gets status 5 with the check text, keeping its version,
                    // URL and type.
                    otaActive = false
                //  update the state
                    currentUpdateState = false
                    currentUpdateDeviceInfo?.let {
                        updateAdapterStatus(
                            5,
                            it.isUpdate,
                            StringUtils.getString(R.string.text_check),
                            it.versionNum,
                        it.fileUrl,
                        it.updateType
                        )
                    }
                    OTAState.postValue(resultType)
                }

                // Status 6 marks a failed update, e.g. refused by the device or dropped (FAIL comes
                // before the DISCONNECTED of a drop).
                ResultType.FAIL -> {
                    Log.e("UpdateState", StringUtils.getString(R.string.updateFailed))
                    currentUpdateState = false
                    otaActive = false
                    currentUpdateDeviceInfo?.let { updateAdapterStatus(6, it.isUpdate, "", it.versionNum, it.fileUrl, it.updateType) }
                    OTAState.postValue(resultType)
                }

                ResultType.PROGRESSCHANGED -> {
                    OTAState.postValue(resultType)
                }

                ResultType.CONNECTED -> {
                    OTAState.postValue(resultType)
                }

                else -> {
                    // Any other result resets the update flag, empties the list, drops all
                    // connections and starts a new scan through disConnectAll.
                    currentUpdateState = false
                    phyweDeviceListAdapter.setButtonStatus(true)
                    phyweDeviceListAdapter.data.clear() // 清除蓝牙列表
                    phyweDeviceListAdapter.notifyDataSetChanged()
                    disConnectAll()
                }
            }
        }
    }

    private fun getCheckInfo(value: String) {
        // postValue lets this be called from the BLE callback thread.
        deviceVersion.postValue(value)
    }


    /**
     * Starts a fresh scan through disConnectAll; the activity argument is not read.
     */
    fun startScanBLE(activity: Activity) {
        disConnectAll()
    }

    private fun initScan() {
        // The rule is built from a builder with no options set.
        scanRuleConfig = BleScanRuleConfig.Builder().build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
    }

    /**
     * 开始扫描
     */
    private fun startScanBluetooth() {
        // Each scan starts from an empty list, with no position selected and no scan running. The
        // scan rule is built only once. It runs at once on the main thread, so a recreated screen's
        // observers find no row of the old list selected.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            clear()
            stopBleScan()
            if (scanRuleConfig == null) {
                initScan()
            }
            // Declared outside the callback, so every onScanning call overwrites the same
            // variable.
            var bleDeviceName: String? = null
            BleManager.getInstance()
                .scan(object : BleScanCallback() {
                    override fun onScanStarted(success: Boolean) {
                        scanState.postValue(true)
                    }

                    override fun onScanning(bleDevice: BleDevice) {
                        if (!TextUtils.isEmpty(bleDevice.name)) {
                            // After SWRUtils.filtration, a name must start with C in any case and
                            // be exactly nine characters long; for example, "c12345678" is kept
                            // and "C1234" is dropped.
                            bleDeviceName = SWRUtils.filtration(bleDevice.name)
                            if (!TextUtils.isEmpty(bleDeviceName)) {
                                if (bleDeviceName!!.uppercase(Locale.ROOT)
                                        .startsWith("C")
                                ) {
                                    if (bleDeviceName!!.length == 9) {
                                        // New rows start in status 1 with the check text and empty
                                        // version, URL and type fields.
                                        addDevice(
                                            PhyweBleDeviceInfo(
                                                1,
                                                true,
                                                StringUtils.getString(R.string.text_check),
                                                "",
                                                bleDevice,
                                                "",
                                                "",
                                                "",
                                                ""
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Nothing happens when the scan finishes; rows are added only as devices are
                    // reported.
                    override fun onScanFinished(scanResultList: List<BleDevice>) {}
                })
        }
    }

    /**
     * 添加扫描的设备到列表
     *
     * @param phyweBleDeviceInfo
     */
    fun addDevice(phyweBleDeviceInfo: PhyweBleDeviceInfo) {
        // The only test is a non-null name; addDevice does no duplicate check, and the list is
        // notified even when nothing is added.
        if (checkDevice(phyweBleDeviceInfo)) {
            phyweDeviceListAdapter.addData(phyweBleDeviceInfo)
        }
        phyweDeviceListAdapter.notifyDataSetChanged()
    }

    private fun checkDevice(phyweBleDeviceInfo: PhyweBleDeviceInfo): Boolean {
        val device = phyweBleDeviceInfo.bleDevice
        if (device.name != null) {
            Log.e("onScanning", device.name + "  " + device.mac)
            return true
        }
        return false
    }

    private fun stopBleScan() {
        // cancelScan is called only while the manager reports a running scan.
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan()
    }


    /**
     * get bios version
     */
    fun getBiosVersion() {
        val send = HexUtil.hexStringToBytes("AD02")
        // Nothing is sent when no DFUDevice exists yet.
        dfuDevice?.writeCmd(send)
    }

    fun clear() {
        // Drops the check connection and resets every selection field, so later position lookups
        // find no row.
        dfuDevice?.disConnectDevice()
        checkDevice = null
        currentDevice = null
        currentPosition = -1
        phyweDeviceListAdapter.setButtonStatus(true)
        phyweDeviceListAdapter.data.clear()
        phyweDeviceListAdapter.notifyDataSetChanged()
    }

    fun disConnectAll() {

        // All connections are dropped before startScanBluetooth, which also calls clear before
        // scanning.
        LabManager.getInstance().disConnectAll()
        startScanBluetooth()
    }


}
