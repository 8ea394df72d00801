/*
 * Keeps one registry of lab devices, keyed by device ID. It connects new devices through factories
 * for BLE, classic Bluetooth and USB, and disconnects or drops them on request or when they are
 * unplugged. Devices report back through disPatcherMsg, which turns sensor-info, sample and plug
 * messages into LiveData posts: sensor metadata goes into sensorInfoMap, and raw samples are
 * converted by onLoadData. A second path, disPatcherSensor and disPatcherData, publishes sensor
 * lists and values that are already decoded. The concurrent maps are shared by device callbacks,
 * coroutines and callers, and deleteDevice prunes one sensor map or the other depending on
 * LabManager's isOpenNative flag.
 */
package com.briritra.ilabsdk.common

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import android.os.Message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.common.utils.LiveDataUtils
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.databean.DeviceStatusBean
import com.briritra.ilabsdk.databean.LabCBSensorInfo
import com.briritra.ilabsdk.databean.bean.LabNativeData
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import com.briritra.ilabsdk.device.CallBackLabMessage
import com.briritra.ilabsdk.device.IDeviceInterface
import com.briritra.ilabsdk.device.IDeviceMamagerInterface
import com.briritra.ilabsdk.device.LabBaseDevice
import com.briritra.ilabsdk.device.LabBleDevice
import com.briritra.ilabsdk.device.LabBleLYDevice
import com.briritra.ilabsdk.device.LabBluetoothDevice
import com.briritra.ilabsdk.device.LabUsbBaseDevice
import com.briritra.ilabsdk.oldlab.CBData
import com.briritra.ilabsdk.oldlab.CBSensorInfo

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 描述: 管理连接的设备, 设备消息的分发, 各种数据livedata
 **/
class LabDeviceManager : CallBackLabMessage, IDeviceMamagerInterface, USBHelper.DeviceStatusCallBack {
    companion object {
        /**
         * One instance per process, built on the first getInstance call; creation is synchronized,
         * so concurrent first callers get the same object.
         */
        @get:JvmName("instanceLazy") private val instance: LabDeviceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LabDeviceManager() }

        @JvmStatic
        fun getInstance(): LabDeviceManager {
            return instance
        }
    }

    /**
     * The connect helpers check this map with the Bluetooth address or the USB deviceName before
     * creating a device, so duplicate suppression depends on those matching each device's
     * getDeviceID().
     */
    private val deviceList = ConcurrentHashMap<String, IDeviceInterface>()
    /**
     * Posted from device messages and from disconnect paths; postValue delivers on the main
     * thread, and rapid posts may collapse to the latest one.
     */
    private val deviceStatusChangedData by lazy { MutableLiveData<DeviceStatusBean>() }
    fun getDeviceStatusChanged(): LiveData<DeviceStatusBean> = deviceStatusChangedData

    private val sensorDataLive = MutableLiveData<List<LabNativeData>>()  //传感器数据livedata
    val dataLive: LiveData<List<LabNativeData>>
        get() = sensorDataLive

    @Deprecated("this function is deprecated!", ReplaceWith(""), level = DeprecationLevel.WARNING)
    val sensorListLive = MutableLiveData<ConcurrentHashMap<String, LabCBSensorInfo>>()

    @Deprecated(
        "sensorInfoMap is deprecated!", ReplaceWith("realSensorInfoMap"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Written by setSensorInfo, read by onLoadData, and pruned by deleteDevice when native mode is
     * off.
     */
    private val sensorInfoMap =
        ConcurrentHashMap<String, LabCBSensorInfo>() //传感器info列表，key为 deviceID + sensorChannel

    private val realSensorListLiveData = MutableLiveData<ConcurrentHashMap<Int, LabRealSensorInfo>>()
    val realSensorListLive: LiveData<ConcurrentHashMap<Int, LabRealSensorInfo>> get() = realSensorListLiveData

    /**
     * Holds the current batch built by disPatcherSensor, keyed by virtualChannel; deleteDevice
     * removes a device's entries when native mode is on.
     */
    var realSensorInfoMap: ConcurrentHashMap<Int, LabRealSensorInfo> = ConcurrentHashMap()

    /**
     * For an unknown ID the device is registered and then connected. For a known ID the stored
     * instance is kept and the passed one is ignored; the stored one is reconnected only when it
     * is neither connected nor connecting, so repeated calls do not start a second connection.
     */
    override fun connectDevice(device: IDeviceInterface) {
        val knownDevice = deviceList[device.getDeviceID()]
        if (knownDevice == null) {
            deviceList.put(
                device.getDeviceID(),
                device
            ) //deviceList 增加device
            device.connectDevice()
        } else {
            if (!knownDevice.isConnectedOrConnecting()) {
                knownDevice.connectDevice()
            }
        }
    }

    /**
     * Names starting with "LY" get LabBleLYDevice; a null name makes the safe call yield null,
     * which is not true, so it falls through to LabBleDevice.
     */
    fun connectBLEDevice(bleDevice: BluetoothDevice) {
        if (deviceList.containsKey(bleDevice.address)) {
            return
        }
        connectDevice(
            if (bleDevice.name?.startsWith("LY") == true) {
                LabBleLYDevice.create(bleDevice, this)
            } else {
                LabBleDevice.create(bleDevice, this)
            }
        )
    }


    /**
     * Only the Bluetooth address is checked for duplicates; the given device is registered under
     * its own getDeviceID().
     */
    fun connectCustomDevice(bleDevice: BluetoothDevice, device: LabBaseDevice) {
        if (deviceList.containsKey(bleDevice.address)) {
            return
        }
        connectDevice(device)
    }

    fun connectUSBDevice(usbDevice: UsbDevice) {
        if (deviceList.containsKey(usbDevice.deviceName)) {
            return
        }
        // createDevice may return null, in which case nothing is registered or connected.
        LabUsbBaseDevice.createDevice(usbDevice, this)?.let { connectDevice(it) }
    }

    override fun usbDeviceAttached(device: UsbDevice?) {
        device?.let { connectUSBDevice(it) }
    }

    override fun usbDeviceDetached(device: UsbDevice?) {
        // The detached device is looked up by deviceName; unknown devices are ignored, and known
        // ones leave the registry before they are closed.
        device?.let { getDevice(it.deviceName) }?.let { disConnectDevice(it) }
    }

    fun connectBluetoothDevice(btDevice: BluetoothDevice) {
        if (deviceList.containsKey(btDevice.address)) {
            return
        }
        connectDevice(LabBluetoothDevice.create(btDevice, this))
    }

    /**
     * Dispatches synchronously on the caller's thread; the Message is never sent through a
     * Handler.
     */
    private fun sendMessage(what: Int, o: Any?) {
        val msg = Message()
        msg.what = what
        msg.obj = o
        disPatcherMsg(msg)
    }

    /**
     * The entry is removed before the device is closed, so a later connect call creates a fresh
     * entry; the device's own result is returned.
     */
    override fun disConnectDevice(device: IDeviceInterface): Boolean {
        deviceList.remove(device.getDeviceID())
        return device.disConnectDevice()
    }

    /**
     * Collection is stopped first, and the disconnect runs 100 ms later on a GlobalScope
     * coroutine, while true is returned at once. For an unknown ID no device is called, but
     * observers still get a disconnected status.
     */
    override fun disConnectDevice(deviceID: String): Boolean {
        val device = getDevice(deviceID)
        LabManager.getInstance().labCMDUtils.stopCollect(deviceID)
        GlobalScope.launch(block = {
            delay(100)
            if (device != null) {
                device.disConnectDevice()
            } else {
                deviceStatusChangedData.postValue(DeviceStatusBean(deviceID, false))
            }
        })
        return true
    }

    /**
     * Returns the registry map itself, so changes made by callers affect this manager.
     */
    override fun getConnectDeviceList(): MutableMap<String, IDeviceInterface> {
        return deviceList;
    }

    /**
     * Entries stay in deviceList; the devices are only told to disconnect.
     */
    override fun disConnectAll(): Boolean {
        for (iDeviceInterface in deviceList.values) {
            iDeviceInterface.disConnectDevice()
        }
        return true
    }

    override fun getDevice(deviceID: String): IDeviceInterface? {
        return deviceList.get(deviceID);
    }

    override fun sendCmd(type: Int) {
        for (device in deviceList.values) {
            device.sendCMD(type)
        }
    }

    override fun sendCmd(deviceID: String, type: Int) {
        val iDeviceInterface = deviceList[deviceID]
        if (iDeviceInterface != null) {
            iDeviceInterface.sendCMD(type)
        }
    }

    override fun sendCmd(type: Int, command: ByteArray) {
        for (device in deviceList.values) {
        }
    }

    override fun sendCmd(deviceID: String, type: Int, command: ByteArray) {
        val iDeviceInterface = deviceList[deviceID]
    }

    /**
     * Does nothing for an unknown ID.
     */
    override fun sendCmd(deviceID: String, command: ByteArray) {
        if (deviceList[deviceID]!= null) {
            val iDeviceInterface = deviceList[deviceID]!!
            iDeviceInterface.writeCmd(command)
        }
    }

    /**
     * Unlisted codes are ignored, and each branch casts msg.obj, so a payload of the wrong type
     * throws ClassCastException.
     */
    override fun disPatcherMsg(msg: Message) {
        when (msg.what) {
            LabConstants.MESSAGE_CODE_SENSOR -> {
                val cbSensorInfo = msg.obj as CBSensorInfo
                if (cbSensorInfo.id != 0) {
                    setSensorInfo(cbSensorInfo) //不为0时为有效的sensorinfo
                }
            }

            LabConstants.MESSAGE_CODE_GETDATA -> {
                // GETDATA marks streamed samples (isSingleCollect false), while LASTDATA marks a
                // single collection (true).
                onLoadData(msg.obj as Array<CBData>, false) //传感器数据接收
            }

            LabConstants.MESSAGE_CODE_LASTDATA -> {
                onLoadData(
                    msg.obj as Array<CBData>,
                    true
                ) //传感器数据接收
            }

            // The status is posted before removal, and both steps use the payload's string form as
            // the device ID.
            LabConstants.MESSAGE_CODE_DEVICE_PLUG_OUT -> {
                deviceStatusChangedData.postValue(
                    DeviceStatusBean(
                        msg.obj.toString(),
                        false
                    )
                )
                deleteDevice(msg.obj.toString()) //将设备从设备列表中移除
            }

            LabConstants.MESSAGE_CODE_DEVICE_PLUG_IN -> {
                deviceStatusChangedData.postValue(DeviceStatusBean(msg.obj.toString(), true))
            }
        }
    }

    /**
     * Batches sensor lists that arrive within about 100 ms into one post. When no flush job is
     * running, a new one is started and the map is cleared, so the first list of a batch starts
     * from empty. Later lists in the same window are merged in, and the job posts a copy of the
     * whole map after the delay.
     */
    @Synchronized
    fun disPatcherSensor(sensorList: ArrayList<LabRealSensorInfo>) {
        // Clearing after the launch is harmless because the job waits 100 ms before reading the
        // map. For example, lists arriving at 0 ms and 50 ms are merged into one post, while a
        // list at 150 ms starts a new batch. If a virtualChannel repeats within a batch, the first
        // entry is kept.
        if (!job.isActive) {
            job = GlobalScope.launch(block = {
                delay(100)
                realSensorListLiveData.postValue(ConcurrentHashMap(realSensorInfoMap))
            }, context = Dispatchers.Default)
            realSensorInfoMap.clear()
        }
        sensorList.forEach {
            if (!realSensorInfoMap.containsKey(it.virtualChannel)) {
                realSensorInfoMap.put(it.virtualChannel, it)
            }
        }
    }

    /**
     * The initial job is LAZY and never started, so isActive is false and the first
     * disPatcherSensor call launches a real flush job.
     */
    var job: Job = GlobalScope.launch(block = {}, context = Dispatchers.Default, start = CoroutineStart.LAZY)

    fun disPatcherData(data: List<LabNativeData>) {
        // Posts the list unchanged; unlike onLoadData, no conversion or filtering happens here.
        LiveDataUtils.postSetValue(sensorDataLive, data)
    }

    private fun setSensorInfo(sensorInfo: CBSensorInfo) { //设置sensor info列表
        // The key is a string concatenation; for example, deviceID "A1" and channel 2 give "A12".
        val index = sensorInfo.deviceID + sensorInfo.channel
        // This may be null when no mapping exists for the sensor id.
        val sensor = LabManager.getInstance().uVar.getCrashSensorDataMap(sensorInfo.id)
        // For an existing slot whose sensor id changed, a new var is created only when a mapping
        // exists; for the same id, the earlier paramName is reused. In both cases the
        // virtualChannel is carried over and the stored info is replaced by the incoming one.
        if (sensorInfoMap.containsKey(index)) {
            val labCBSensorInfo = sensorInfoMap[index]
            if (labCBSensorInfo!!.cbSensorInfo.id != sensorInfo.id) {  //不相同时更新var和map
                if (sensor != null) {
                    labCBSensorInfo.settBaseSensorMap(sensor)
                    sensorInfo.paramName =
                        LabManager.getInstance().varManager.createVar(labCBSensorInfo)
                }
            } else {
                sensorInfo.paramName = labCBSensorInfo.cbSensorInfo.paramName
            }
            sensorInfo.virtualChannel = labCBSensorInfo.cbSensorInfo.virtualChannel
            labCBSensorInfo.cbSensorInfo = sensorInfo
        } else {
            // The virtual channel is set before createVar, so the var is built from info that
            // already carries it.
            val info = LabCBSensorInfo(sensorInfo, sensor)
            info.cbSensorInfo.virtualChannel =
                VirtualChannelManager.createVirtualChannal() //生成一个虚拟通道
            info.cbSensorInfo.paramName =
                LabManager.getInstance().varManager.createVar(info) //生成一个通道后加入vars列表
            sensorInfoMap[index] = info
        }
        // The live map itself is posted rather than a copy, so observers see later changes to it.
        sensorListLive.postValue(sensorInfoMap)
    }

    private fun deleteDevice(devID: String) {
        deviceList.remove(devID)
        var hasChange = false
        // Native mode removes realSensorInfoMap entries whose deviceID matches exactly and posts a
        // copy. Otherwise, sensorInfoMap entries whose deviceID contains devID are marked
        // disconnected and removed. Either way, a post happens only if something was removed.
        if (LabManager.getInstance().isOpenNative) {
            val iterator = realSensorInfoMap.entries.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.value.deviceID == devID) {
                    iterator.remove()
                    hasChange = true
                }
            }
            if (hasChange) {
                realSensorListLiveData.postValue(ConcurrentHashMap(realSensorInfoMap))
            }
        } else {
            val iterator = sensorInfoMap.entries.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.value.cbSensorInfo.deviceID.contains(devID)) {
                    next.value.isConnected = false
                    iterator.remove()
                    hasChange = true
                }
            }
            if (hasChange) {
                sensorListLive.postValue(sensorInfoMap)
            }
        }
    }


    @Deprecated(
        "this function is deprecated!", ReplaceWith(""), level = DeprecationLevel.WARNING
    )
    private fun onLoadData(datas: Array<CBData>?, isSingleData: Boolean) {
        // Null or empty input returns without posting.
        if (datas == null || datas.size == 0) return
        val labNativeDataList = ArrayList<LabNativeData>()
        for (data in datas) {  //遍历目前的所有数据
            // Samples with no matching sensor info are dropped.
            val v: LabCBSensorInfo? = sensorInfoMap[data.deviceID + data.channel]
            if (v != null) {
                // The mapper is refreshed from the current sensor info before each conversion, so
                // the latest info is applied.
                v.gettBaseSensorMap().setK(v.cbSensorInfo)
                val realValue = v.gettBaseSensorMap().mapRealValue(data.adValueList)
                val nativeData = LabNativeData()
                nativeData.virtualChannel = v.cbSensorInfo.virtualChannel
                nativeData.formatValue = realValue
                nativeData.channel = data.channel
                nativeData.index = data.currentIndex.toLong()
                nativeData.deviceID = data.deviceID
                nativeData.bUpSide = data.isbUpSide()
                nativeData.sensorId = data.id
                nativeData.isSingleCollect = isSingleData
                labNativeDataList.add(nativeData)
            }
        }
        // When no sample matched a known sensor, nothing is posted.
        if (!labNativeDataList.isEmpty()) {
            LiveDataUtils.postSetValue(sensorDataLive, labNativeDataList)
        }
    }

    /**
     * Applied to every registered device; the per-device overload ignores unknown IDs.
     */
    fun setFreq(freq: String) {
        for (device in deviceList.values) {
            device.setFreq(freq)
        }
    }

    fun setFreq(deviceID: String, freq: String) {
        if (deviceList.containsKey(deviceID)) {
            val iDeviceInterface = deviceList[deviceID]!!
            iDeviceInterface.setFreq(freq)
        }
    }


}
