/*
 * Acts as one process-wide entry point for the SDK. init stores the context, sets up the utility
 * library and UVar, and registers USB handling with the device manager, so it must run before uVar
 * is read. Connect and disconnect calls go straight to LabDeviceManager. The live data, sensor and
 * variable maps are fetched lazily from the device manager and VarManager on first access.
 */
package com.briritra.ilabsdk

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.hardware.usb.UsbDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.briritra.ilabsdk.common.LabCMDUtils
import com.briritra.ilabsdk.common.LabConfig
import com.briritra.ilabsdk.common.LabDeviceManager
import com.briritra.ilabsdk.common.USBHelper
import com.briritra.ilabsdk.common.UVar
import com.briritra.ilabsdk.databean.DeviceStatusBean
import com.briritra.ilabsdk.databean.bean.LabNativeData
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import com.briritra.ilabsdk.databean.bean.LabVarInfo
import com.briritra.ilabsdk.databean.nativebean.NativeDropCounterStatus
import com.briritra.ilabsdk.device.IDeviceInterface
import com.briritra.ilabsdk.labvar.VarManager
import java.util.concurrent.ConcurrentHashMap

class LabManager {
    companion object {
        private val TAG = "ILabSDK"
        /**
         * SYNCHRONIZED lazy creates exactly one LabManager even if several threads ask for it
         * first; getInstance and instance return that same object.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LabManager() }

        @JvmStatic
        fun getInstance() = instanceLazy.value
        val instance: LabManager @JvmName("instance") get() = instanceLazy.value

        /**
         * 是否启用sdk内部log
         */
        @JvmStatic
        fun enableLabLogger(enable: Boolean) {
            LabConfig.LAB_LOG_ENABLE = enable
        }
    }

    var context: Context? = null
    /**
     * Renaming the getter avoids a JVM signature clash with the isOpenNative() function below.
     */
    @get:JvmName("isOpenNativeValue")
    var isOpenNative = false
        private set
    fun isOpenNative(): Boolean {
        return isOpenNative
    }

    fun openNative(open: Boolean) {
        isOpenNative = open
    }

    val varManager by lazy { VarManager() }
    val deviceManager by lazy { LabDeviceManager.getInstance() }
    /**
     * The map reference is captured once on first access, and the cast throws if the device
     * manager returns another map type.
     */
    val deviceList: ConcurrentHashMap<String, IDeviceInterface> by lazy { deviceManager.getConnectDeviceList() as ConcurrentHashMap }
    val labCMDUtils by lazy { LabCMDUtils.instance }
    val deviceChangedLive: LiveData<DeviceStatusBean> by lazy { deviceManager.getDeviceStatusChanged() }
    val sensorListLive: LiveData<ConcurrentHashMap<Int, LabRealSensorInfo>> by lazy { deviceManager.realSensorListLive }
    val dataLive: LiveData<List<LabNativeData>> by lazy { deviceManager.dataLive }
    val sensorList: ConcurrentHashMap<Int, LabRealSensorInfo> by lazy { deviceManager.realSensorInfoMap }
    val varListLive: LiveData<ConcurrentHashMap<String, LabVarInfo>> by lazy { varManager.labVarMapLive }
    val varMap: ConcurrentHashMap<String, LabVarInfo> by lazy { varManager.labVarMap }

    //掉落
    val dropCounterStatusLive by lazy { MutableLiveData<NativeDropCounterStatus>() }
    val dropSensorListLive by lazy { MutableLiveData<List<LabRealSensorInfo>>() }


    //通用
    lateinit var uVar: UVar


    @JvmOverloads
    fun init(context: Context, openNative: Boolean = true) {
        isOpenNative = openNative
        this.context = context
        // The cast requires an Application context, so passing an Activity throws
        // ClassCastException.
        Utils.init(context as Application)
        // uVar is lateinit, so reading it before init throws UninitializedPropertyAccessException.
        uVar = UVar(context)
        // Touching deviceManager here creates it lazily if needed, and hands it to USBHelper so
        // USB events reach it.
        USBHelper.register(context, deviceManager)
    }


    fun connectBLEDevice(bleDevice: BluetoothDevice) {
        deviceManager.connectBLEDevice(bleDevice)
    }

    fun connectUSBDevice(usbDevice: UsbDevice) {
        deviceManager.connectUSBDevice(usbDevice)
    }

    fun connectBluetoothDevice(btDevice: BluetoothDevice) {
        deviceManager.connectBluetoothDevice(btDevice)
    }

    fun disConnectAll() {
        deviceManager.disConnectAll()
    }

    fun disConnect(deviceId: String) {
        deviceManager.disConnectDevice(deviceId)
    }
}
