/*
 * Bridges the Kotlin lab SDK and a native library in both directions. Kotlin calls go down through
 * two private external dispatchers, each keyed by an integer interface type. Native code calls
 * back up through labNativeCallBack with a callback type and a payload. Loading the companion
 * loads native-lib and runs init on the singleton before any instance method runs. Callbacks
 * update device, variable and drop-counter state held by LabManager, and forward data, sensor
 * lists and outgoing commands to its device manager. The connect, disconnect and packet-forwarding
 * helpers find the device through the device manager by its MAC key.
 */
package com.briritra.ilabsdk.common

import android.os.Message
import android.text.TextUtils
import com.common.utils.HexUtils
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.databean.bean.LabBaseObject
import com.briritra.ilabsdk.databean.bean.LabBaseSensorInfo
import com.briritra.ilabsdk.databean.bean.LabCalibrationInfoInfo
import com.briritra.ilabsdk.databean.bean.LabCmdBean
import com.briritra.ilabsdk.databean.bean.LabDemarcateInfoInfo
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo
import com.briritra.ilabsdk.databean.bean.LabGdmConfig
import com.briritra.ilabsdk.databean.bean.LabNativeData
import com.briritra.ilabsdk.databean.bean.LabReceiveDataFlow
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import com.briritra.ilabsdk.databean.bean.LabSetSystemTime
import com.briritra.ilabsdk.databean.bean.LabVarInfo
import com.briritra.ilabsdk.databean.nativebean.ColorImeterUnitSwitchBean
import com.briritra.ilabsdk.databean.nativebean.LabCmdSwitchBean
import com.briritra.ilabsdk.databean.nativebean.NativeDropCounterStatus
import com.briritra.ilabsdk.databean.nativebean.SensorForDropCounter
import com.briritra.ilabsdk.enum_.LabLanguageEnum
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeCommons private constructor() {
    companion object {
        @JvmStatic
        val instance: NativeCommons by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NativeCommons()
        }

        /**
         * The lazy delegate is declared above this block, so instance is ready here; the library
         * must be loaded before the external init can be called.
         */
        init {
            System.loadLibrary("native-lib")
            instance.init()
        }
    }

    external fun init()

    external fun release()

    external fun startNaviteThread()

    external fun loadSensorList(sensorList: List<LabBaseSensorInfo>)


    /**
     * Wraps its payload in LabBaseObject, whereas invokeNativeMethodWithAny below hands the object
     * to native code unwrapped.
     */
    private external fun invokeNativeMethod(type: Int, param: LabBaseObject)

    private external fun invokeNativeMethodWithAny(type: Int, param: Any)

    /**
     * Entry point for native callbacks; a type not matched by any branch is ignored. Most branches
     * check the payload with is first, but the data and command branches cast directly, so they
     * expect exactly a List<LabNativeData> and a LabCmdBean.
     */
    fun labNativeCallBack(type: Int, msg: Any) {
        when (type) {
            NativeConst.CALLBACKTYPE_updateDataLoggerDeviceID -> {

                /**
                 * 设备信息返回
                 */
                if (msg is LabDeviceInfo)
                    // If no device is registered under the returned MAC, the ID is dropped and
                    // native code is not notified.
                    LabManager.getInstance().let { labManager ->
                        labManager.deviceManager.getDevice(msg.deviceMac)
                            ?.let {
                                //设备发回DeviceID
                                it.deviceInfo?.deviceID = msg.deviceID
                                //获取USB设备名称
                                if (it.deviceType == LabConstants.LAB_DEVICE_TYPE_BLE_USB || it.deviceType == LabConstants.LAB_DEVICE_TYPE_USB || it.deviceType == LabConstants.LAB_DEVICE_TYPE_SENSE_CART_USB) {
                                    // USB-type devices are renamed from the numeric ID plus the
                                    // last slash-separated part of the old name, e.g. an old name
                                    // "usb/2" keeps "_2" after the ID-derived name.
                                    it.deviceInfo.deviceName =
                                        LabDeviceNameHelper.getUsbNameByID(it.deviceInfo.deviceID.toInt()) + "_${it.deviceInfo.deviceName.split("/").lastOrNull() ?: "1"}"
                                }
                                // Sends the updated device info, including the new ID, back down
                                // so native state matches.
                                invokeNativeMethod(NativeConst.INTERFACETYPE_updateDataLoggerStatus, LabBaseObject(it.deviceInfo))
                            }
                    }
            }

            NativeConst.CALLBACKTYPE_updateDataLoggerData -> {

                /**
                 * 原始采样数据返回
                 */
                val tList = (msg as List<LabNativeData>)
                // A sample whose variableName has no entry in varMap keeps formatValue unset but
                // is still dispatched below.
                tList.forEach {
                    val labVar = LabManager.getInstance().varMap[it.variableName]
                    labVar?.let { varItem ->
                        //小数点位数是否需要格式化
                        if (!it.value.isNaN()) {
                            // Rounds half-up to the variable's decimalNum, e.g. 3.14159 with 2
                            // decimals gives 3.14 and 2.5 with 0 gives 3.0.
                            it.formatValue =
                                BigDecimal(it.value).setScale(
                                    varItem.decimalNum,
                                    BigDecimal.ROUND_HALF_UP
                                ).toDouble()
                        } else {
                            // NaN is copied as is because BigDecimal cannot be built from NaN.
                            it.formatValue = it.value
                        }

                        // The variable keeps only the latest sample it received.
                        varItem.labNativeData = it
                    }
                }

                //数据返回
                LabManager.getInstance().deviceManager.disPatcherData(tList)

            }

            NativeConst.CALLBACKTYPE_updateDataLoggerSensorInfo -> {

                /**
                 * 传感器列表返回
                 */
                if (msg is ArrayList<*>)
                    LabManager.getInstance().deviceManager.disPatcherSensor(msg as ArrayList<LabRealSensorInfo>)
            }

            NativeConst.CALLBACKTYPE_dataLoggerSendCMD -> {

                /**
                 * 发送 指令
                 */
                (msg as LabCmdBean).let {
                    LabManager.getInstance().deviceManager.sendCmd(it.deviceMac, it.cmd)
                }
            }

            NativeConst.CALLBACKTYPE_updateDataLoggerVariableInfo -> {

                /**
                 * 变量刷新
                 */
                if (msg is ArrayList<*>)
                    LabManager.getInstance().let {
                        it.varManager.varListChanged(msg as List<LabVarInfo>)
                    }
            }

            NativeConst.CALLBACKTYPE_titrationChannelPowerSwitchStatus -> {

                /**
                 * 滴数器状态改变
                 */
                if (msg is NativeDropCounterStatus) {
                    LabManager.getInstance().dropCounterStatusLive.postValue(msg)
                }
            }

            33 -> {

                /**
                 * 滴数器可选传感器列表返回
                 */
                if (msg is ArrayList<*>) {
                    LabManager.getInstance().dropSensorListLive.postValue(msg as List<LabRealSensorInfo>)
                }

            }

            NativeConst.CALLBACKTYPE_CollectChannelList -> {

                /**
                 * 设备通道刷新
                 */

                if (msg is ArrayList<*>)
                    LabManager.getInstance().let {
                        // Expects a list holding the deviceList key at index 0 and an IntArray of
                        // channels at index 1; an unknown key leaves every device unchanged.
                        it.deviceList[msg[0]]?.let { device ->
                            device.deviceInfo.channelArray = msg[1] as IntArray
                        }
                    }
            }
        }
    }

    /**
     * 获取设备ID
     */
    fun getDeviceID(deviceMac: String) {
        // An empty MAC does nothing: no status change, no ID request and no plug-in message.
        if (!TextUtils.isEmpty(deviceMac)) {
            val device = LabManager.getInstance().deviceManager.getDevice(deviceMac)
            //判断连接状态，改变为已连接
            device?.let { deviceItem ->
                deviceItem.deviceInfo.connectState = LabConstants.STATE_CONNECTED

                // The connected state is pushed to native code before any ID request is sent.
                invokeNativeMethod(NativeConst.INTERFACETYPE_updateDataLoggerStatus, LabBaseObject(deviceItem.deviceInfo))
            }

            // Runs on the main thread. After an initial delay it makes up to three tries, sending
            // the ID request only while deviceID is still 0, e.g. an ID arriving after the second
            // request means two sends. A null device makes the check non-zero, so it breaks at
            // once.
            GlobalScope.launch(Dispatchers.Main) {
                //延时
                delay(LabConfig.CMD_GETID_DELAY_TIME.toLong())
                //判断是否获取到了deviceid，已获取到的时候直接退出
                for (i in 0..2) {
                    if (device?.deviceInfo?.deviceID != 0L) {
                        break
                    }
                    sendCmdForGetDeviceID(deviceMac)
                    delay(LabConfig.CMD_INTERVAL_TIME.toLong())
                }
                //获取设备信息结束
                LabManager.getInstance().deviceManager.disPatcherMsg(Message().apply {
                    what = LabConstants.MESSAGE_CODE_DEVICE_PLUG_IN
                    obj = deviceMac
                }
                )
            }
        }

    }

    /**
     * 转发数据包
     */
    fun parserDataPacket(deviceID: String, buf: ByteArray) {
        // The raw bytes are logged as hex before any lookup, so packets for unknown devices are
        // still logged.
        LabLogger.printRead(HexUtils.encodeHexStr(buf))
        // A packet for a device not found by this key is dropped without reaching native code.
        val deviceItem = LabManager.getInstance().deviceManager.getDevice(deviceID)
        //发送收到的数据
        deviceItem?.deviceInfo?.let { deviceInfo ->
            invokeNativeMethod(
                NativeConst.INTERFACETYPE_dataLoggerDataFlowReceive, LabBaseObject(
                    LabReceiveDataFlow(
                        deviceInfo,
                        buf,
                        buf.size
                    )
                )
            )
        }
    }

    /**
     * 获取自定义通道值
     */
    fun getCustomOffset(buf: ByteArray): Int {
        // Only 5-byte buffers are decoded; any other length yields 0. Bytes 0 to 2 are ignored.
        if (buf.size != 5) {
            return 0;
        }
        var index = 4;

        //最高位为符号位，其余为高字节
        val high = buf[index--]
        val sign = high.toInt().and(0x80) == 0x80

        // Byte 4 without its top bit is the high byte, and byte 3 is the low byte; masking with
        // 0xFF stops the signed byte from extending into the upper bits.
        var channelOffset = high.toInt().and(0x7F).shl(8)
        channelOffset = channelOffset.or(buf[index].toInt().and(0xFF))

        // A set top bit gives a positive result, e.g. bytes 4 and 3 of 0x81, 0x02 give +258, and
        // 0x01, 0x02 give -258. The range is -32767 to 32767.
        return channelOffset * if (sign) 1 else -1
    }

    /**
     * Used only by the retry loop in getDeviceID.
     */
    private fun sendCmdForGetDeviceID(deviceMac: String) =
        invokeNativeMethod(NativeConst.INTERFACETYPE_getDataLoggerID, LabBaseObject(deviceMac))


    /**
     * The channel array, which may be null, is passed through wrapped without checks.
     */
    fun startContinuousCollect(channel: IntArray?) =
        invokeNativeMethod(NativeConst.INTERFACETYPE_startContinuouslyCollect, LabBaseObject(channel))

    fun stopCollect(deviceMac: String?) = invokeNativeMethod(NativeConst.INTERFACETYPE_stopCollect, LabBaseObject(deviceMac))

    fun getSensorInfo(deviceMac: String?) = invokeNativeMethod(NativeConst.INTERFACETYPE_getSensorInfo, LabBaseObject(deviceMac))

    fun singleCollect(channel: IntArray?) =
        invokeNativeMethod(NativeConst.INTERFACETYPE_startSingleCollect, LabBaseObject(channel))

    /**
     * 设置频率
     */
    fun setFrequency(deviceMac: String?, fre: Int) =
        invokeNativeMethod(NativeConst.INTERFACETYPE_setFrequency, LabBaseObject(arrayOf(deviceMac, fre)))


    /**
     * The enum is mapped through LanguageMap; an enum missing from the map sends a wrapped null.
     */
    fun setSystemLanguage(language: LabLanguageEnum) =
        invokeNativeMethod(NativeConst.INTERFACETYPE_setSystemLanguage, LabBaseObject(LabConstants.LanguageMap[language]))

    /**
     * From here on, most calls pass their bean or string unwrapped through
     * invokeNativeMethodWithAny.
     */
    fun setDemarcateInfo(demarcateInfoInfo: LabDemarcateInfoInfo) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_setDemarcateInfo, demarcateInfoInfo)

    fun setCalibrateInfo(calibrationInfoInfo: LabCalibrationInfoInfo) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_setCalibrateInfo, calibrationInfoInfo)

    /**
     * 断开设备连接
     */
    fun disConnect(deviceMac: String) {
        // For an unknown MAC nothing happens, including no plug-out message.
        val device = LabManager.getInstance().deviceManager.getDevice(deviceMac)
        //状态为断开连接成功

        device?.let { deviceItem ->
            deviceItem.deviceInfo.connectState = LabConstants.STATE_DIS_CONNECT
            // Native code learns of the disconnect before listeners get the plug-out message.
            invokeNativeMethod(NativeConst.INTERFACETYPE_updateDataLoggerStatus, LabBaseObject(deviceItem.deviceInfo))

            LabManager.getInstance().deviceManager.disPatcherMsg(Message().apply {
                what = LabConstants.MESSAGE_CODE_DEVICE_PLUG_OUT
                obj = deviceMac
            }
            )
        }
    }

    fun shutdown(deviceMac: String) = invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_devicePowerOff, deviceMac)

    fun setSystemTime(setTimeInfo: LabSetSystemTime) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_setTimeValue, setTimeInfo)

    fun addCustomVar(customVar: LabVarInfo) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_creatPersonVar, customVar)

    fun setReset(deviceMac: String) = invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_restoreTheFactory, deviceMac)

    fun removeCustomVar(varName: String) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_DeletePersonVar, varName)


    fun setGDMConfig(gdmConfig: LabGdmConfig) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_SetGDMConfig, gdmConfig)

    /**
     * channel defaults to null when only the virtual channel is given.
     */
    fun switchSensor(virtualChannel: Int, channel: String? = null) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_sensorChannelSwitch, LabCmdSwitchBean(virtualChannel, channel))

    fun colorImeterUnitSwitch(virtualChannel: Int, type: Int) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_colorimeterUnitSwitch, ColorImeterUnitSwitchBean(virtualChannel, type))

    fun openDropCounter(nativeDropCounterStatus: NativeDropCounterStatus) =
        invokeNativeMethodWithAny(NativeConst.INTERFACETYPE_titrationChannelPowerSwitch, nativeDropCounterStatus)

    /**
     * These three drop-counter calls use literal interface types and pass their payload unwrapped.
     */
    fun getDropCounterSensor(deviceMac: String) =
        invokeNativeMethodWithAny(26, deviceMac)

    fun selectDropCounterSensor(sensorForDropCounter: SensorForDropCounter) =
        invokeNativeMethodWithAny(27, sensorForDropCounter)

    fun clearDropCounterSensor(sensorForDropCounter: SensorForDropCounter) =
        invokeNativeMethodWithAny(28, sensorForDropCounter)
}
