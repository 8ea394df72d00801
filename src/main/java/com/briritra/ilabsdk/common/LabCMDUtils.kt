/*
 * Routes data-collection, sensor-list, frequency and device-setting requests to one of two back
 * ends: NativeCommons, or the device manager's sendCmd/setFreq. The choice is made from
 * LabManager.instance.isOpenNative, which is read afresh on every call. The delayed overloads
 * start a GlobalScope coroutine, wait, and then call the matching immediate overload, so the back
 * end is chosen when the delay ends. In native mode, the per-device overloads turn a device ID
 * into the virtual channels found in realSensorInfoMap. The only state is currentFreq, and two
 * helpers format a 16-bit offset as four hex characters with the low byte first.
 */
package com.briritra.ilabsdk.common

import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.databean.bean.LabCalibrationInfoInfo
import com.briritra.ilabsdk.databean.bean.LabDemarcateInfoInfo
import com.briritra.ilabsdk.databean.bean.LabFreBean
import com.briritra.ilabsdk.databean.bean.LabGdmConfig
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import com.briritra.ilabsdk.databean.bean.LabSetSystemTime
import com.briritra.ilabsdk.databean.bean.LabVarInfo
import com.briritra.ilabsdk.databean.nativebean.NativeDropCounterStatus
import com.briritra.ilabsdk.databean.nativebean.SensorForDropCounter
import com.briritra.ilabsdk.enum_.LabLanguageEnum
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LabCMDUtils private constructor(){

    /**
     * Holds the last frequency code accepted by setFreq(freq); the per-device setFreq never
     * updates it, and an unknown code leaves it unchanged.
     */
    private var currentFreq = LabConstants.Default_Fre_Code
    fun getCurrentFreq() = currentFreq

    companion object {
        @JvmStatic
        val instance: LabCMDUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LabCMDUtils()
        }
    }

    /**
     * 开始持续采集（适用于所有设备）
     */
    fun startCollect(){
        if (LabManager.instance.isOpenNative){
            // Passes null here, where the per-device overload passes an explicit virtual-channel
            // array.
            NativeCommons.instance.startContinuousCollect(null)
        }else{
            LabManager.instance.deviceManager.sendCmd(LabConstants.CMD_CT_REQ_DATE)
        }
    }

    /**
     * 开始持续采集(原生离线设备)
     */
    fun startCollect(deviceMac: String){
        if (LabManager.instance.isOpenNative){
            // Gathers the virtual channel of every known sensor whose deviceID equals deviceMac;
            // for example, two sensors on that device give a two-element array.
            val virtualChannelArr =
                LabManager.instance.deviceManager.realSensorInfoMap.values.filter {
                    it.deviceID == deviceMac
                }.map {
                    it.virtualChannel
                }
            // If no sensor matches deviceMac, no command is issued at all.
            if (virtualChannelArr.isNotEmpty()){
                NativeCommons.instance.startContinuousCollect(virtualChannelArr.toIntArray())
            }
        }else{
            // This branch does not use deviceMac and sends the same command as startCollect().
            LabManager.instance.deviceManager.sendCmd(LabConstants.CMD_CT_REQ_DATE)
        }
    }

    /**
     * 延迟开始持续采集（适用于所有设备）
     */
    fun startCollect(delayTime: Int){
        // The coroutine is not tied to any lifecycle, and the call returns at once; a zero or
        // negative delayTime makes delay return immediately.
        GlobalScope.launch {
            delay(delayTime.toLong())
            startCollect()
        }
    }

    /**
     * 延迟开始持续采集（适用于所有设备）
     */
    fun startCollect(deviceMac: String, delayTime: Int){
        GlobalScope.launch {
            delay(delayTime.toLong())
            startCollect(deviceMac)
        }
    }

    /**
     * 停止连续采集（适用于所有设备）
     */
    fun stopCollect(){
        if (LabManager.instance.isOpenNative){
            NativeCommons.instance.stopCollect(null)
        }else{
            LabManager.instance.deviceManager.sendCmd(LabConstants.CMD_CT_STOP)
        }
    }

    /**
     * 停止连续采集（适用于原生离线设备）
     */
    fun stopCollect(deviceMac: String){
        if (LabManager.instance.isOpenNative){
            NativeCommons.instance.stopCollect(deviceMac)
        }else{
            // Unlike the native branch, this one addresses the command to the given device through
            // sendCmd(deviceMac, ...).
            LabManager.instance.deviceManager.sendCmd(deviceMac,LabConstants.CMD_CT_STOP)
        }
    }

    /**
     * 延迟停止采集（适用于所有设备）
     */
    fun stopCollect(delayTime: Int){
        GlobalScope.launch {
            delay(delayTime.toLong())
            stopCollect()
        }
    }

    /**
     * 开始采集一次（适用于所有设备）
     */
    fun startSingleCollect(){
        if (LabManager.instance.isOpenNative){
            NativeCommons.instance.singleCollect(null)
        }else{
            LabManager.instance.deviceManager.sendCmd(LabConstants.CMD_CT_REQ_LASTDATA)
        }
    }

    /**
     * 开始采集一次（适用于原生离线设备）
     */
    fun startSingleCollect(deviceMac: String){
        if (LabManager.instance.isOpenNative){
            // Uses the same device-to-channel lookup as startCollect(deviceMac); when no sensor
            // matches, nothing is sent.
            val virtualChannelArr =
                LabManager.instance.deviceManager.realSensorInfoMap.values.filter {
                    it.deviceID == deviceMac
                }.map {
                    it.virtualChannel
                }
            if (virtualChannelArr.isNotEmpty()){
                NativeCommons.instance.singleCollect(virtualChannelArr.toIntArray())
            }
        }else{
            // This branch does not use deviceMac and sends the same last-data request as
            // startSingleCollect().
            LabManager.instance.deviceManager.sendCmd(LabConstants.CMD_CT_REQ_LASTDATA)
        }

    }

    /**
     * 请求传感器列表（适用于所有设备）
     */
    fun getSensors(){
        if (LabManager.instance.isOpenNative){
            NativeCommons.instance.getSensorInfo(null)
        }else{
            LabManager.instance.deviceManager.sendCmd(LabConstants.CMD_CT_REQ_SENSORINFO)
        }
    }

    /**
     * 请求传感器列表（适用于原生设备）
     */
    fun getSensors(deviceID: String){
        if (LabManager.instance.isOpenNative){
            NativeCommons.instance.getSensorInfo(deviceID)
        }else{
            LabManager.instance.deviceManager.sendCmd(deviceID, LabConstants.CMD_CT_REQ_SENSORINFO)
        }
    }

    /**
     * 延迟请求传感器列表（适用于所有设备）
     */
    fun getSensors(delayTime: Int){
        GlobalScope.launch {
            delay(delayTime.toLong())
            getSensors()
        }
    }

    /**
     * 延迟请求传感器列表（适用于所有设备）
     */
    fun getSensors(deviceID: String,delayTime: Int){
        GlobalScope.launch {
            delay(delayTime.toLong())
            getSensors(deviceID)
        }
    }

    /**
     * 设置采集频率（适用于所有设备）
     */
    fun setFreq(freq: String){
        // findLast picks the last entry with a matching freCode, so if codes are duplicated the
        // later entry wins; an unknown code makes the whole call do nothing.
        val find: LabFreBean? = LabConstants.Fre_Time_List.findLast { it.freCode == freq }
        find?.let {
            // The field is updated before dispatch, so it changes even though the command is only
            // queued or sent afterwards.
            currentFreq = it.freCode
            if (LabManager.instance.isOpenNative){
                // The native back end receives the entry's freHex, while the device manager
                // receives its freCode.
                NativeCommons.instance.setFrequency(null, it.freHex)
            }else{
                LabManager.instance.deviceManager.setFreq(it.freCode)
            }
        }
    }

    /**
     * 设置采集频率 (适用于原生设备)
     */
    fun setFreq(deviceID: String,freq: String){
        val find: LabFreBean? = LabConstants.Fre_Time_List.findLast { it.freCode == freq }
        find?.let {
            if (LabManager.instance.isOpenNative){
                NativeCommons.instance.setFrequency(deviceID, it.freHex)
            }else{
                // Passes freq itself, which equals it.freCode because the lookup matched on that
                // value.
                LabManager.instance.deviceManager.setFreq(deviceID, freq)
            }
        }
    }

    /**
     * 延迟设置采集频率（适用于所有设备）
     */
    fun setFreq(freq: String,delayTime: Int){
        GlobalScope.launch {
            delay(delayTime.toLong())
            setFreq(freq)
        }
    }

    /**
     * 延迟设置采集频率 (适用于原生设备)
     */
    fun setFreq(deviceID: String,freq: String,delayTime: Int){

        GlobalScope.launch {
            delay(delayTime.toLong())
            setFreq(deviceID, freq)
        }
    }

    /**
     * 设置标定信息（适用于原生设备）
     */
    fun setDemarcateInfo(demarcateInfoInfo: LabDemarcateInfoInfo) {
        // This and the following settings methods always forward to NativeCommons, whatever
        // isOpenNative is.
        NativeCommons.instance.setDemarcateInfo(demarcateInfoInfo)
    }

    /**
     * 设置校准信息（适用于原生设备）
     */
    fun setCalibrateInfo(calibrationInfoInfo: LabCalibrationInfoInfo) {
        NativeCommons.instance.setCalibrateInfo(calibrationInfoInfo)
    }

    /**
     * 将整形数据转换成命令
     */
    fun getByteDataString(offset: Int) : String {
        // A positive offset gets bit 15 set, while zero and negative values keep their bits and
        // are then made positive by abs. For example, 5 becomes 0x8005 and gives "0580", -5 gives
        // "0500", and 0 gives "0000".
        val t =  if (offset > 0) {
            offset or 0x8000
        } else {
            offset
        }
        val tValue = Math.abs(t)
        // Kotlin infix calls group left to right, so this is (tValue and 0xff00) shr 8, the high
        // byte; any bits above 16 are dropped.
        var hexString = Integer.toHexString(tValue and 0xff00 shr 8)
        var hexString2 = Integer.toHexString(tValue and 0xff)
        // Each byte is padded to two characters, so the result is always exactly four characters.
        if (hexString2.length == 1) {
            hexString2 = "0$hexString2"
        }
        if (hexString.length == 1) {
            hexString = "0$hexString"
        }
        // The low byte comes first, then the high byte.
        return hexString2 + hexString
    }

    /**
     * 将偏移量转换成低字节在前的十六进制字符串（负数按补码处理）
     */
    fun getOffsetByteStringNormal(offset: Int) : String {
        var offset2 = offset
        // Adding 65536 gives the 16-bit two's-complement value: -1 becomes 65535, giving "ffff",
        // and -2 becomes 0xfffe, giving "feff".
        if (offset2 < 0) {
            offset2 += 65536
        }
        // For positive input, 300 (0x012c) gives "2c01"; bits above the low 16 are masked away.
        var hexString = Integer.toHexString(offset2 and 0xff00 shr 8)
        var hexString2 = Integer.toHexString(offset2 and 0xff)
        if (hexString2.length == 1) {
            hexString2 = "0$hexString2"
        }
        if (hexString.length == 1) {
            hexString = "0$hexString"
        }
        return hexString2 + hexString
    }

    /**
     * 设置系统语言（适用于原生设备）
     */
    fun setSystemLanguage(language: LabLanguageEnum){
        NativeCommons.instance.setSystemLanguage(language)
    }

    /**
     * 关机（适用于原生设备）
     */
    fun shutdown(deviceMac: String){
        NativeCommons.instance.shutdown(deviceMac)
    }

    /**
     * 设置系统时间（适用于原生设备）
     */
    fun setSystemTime(setTimeInfo: LabSetSystemTime){
        NativeCommons.instance.setSystemTime(setTimeInfo)
    }

    //恢复出厂设置
    fun setReset(deviceMac: String){
        NativeCommons.instance.setReset(deviceMac)
    }

    /**
     * 添加自定义公式（适用于原生设备）
     */
    fun addCustomVar(customVar: LabVarInfo){
        NativeCommons.instance.addCustomVar(customVar)
    }

    /**
     * 删除自定义公式（适用于原生设备）
     */
    fun removeCustomVar(varName: String){
        NativeCommons.instance.removeCustomVar(varName)
    }

    /**
     * 释放插件（适用于原生设备）
     */
    fun release(){
        NativeCommons.instance.release()
    }

    /**
     * 设置气体传感器的配置信息（适用于原生设备）
     */
    fun setGDMConfig(gdmConfig: LabGdmConfig){
        NativeCommons.instance.setGDMConfig(gdmConfig)
    }

    /**
     * 切换传感器
     */
    fun switchSensor(virtualChannel: Int, channel: String? = null){
        // channel defaults to null when the caller leaves it out.
        NativeCommons.instance.switchSensor(virtualChannel, channel)
    }

    //native 色度仪单位切换
    fun colorImeterUnitSwitch(virtualChannel: Int, type: Int){
        NativeCommons.instance.colorImeterUnitSwitch(virtualChannel, type)
    }

    //native 开启或关闭滴数算法功能
    fun openDropCounter(nativeDropCounterStatus: NativeDropCounterStatus){
        NativeCommons.instance.openDropCounter(nativeDropCounterStatus)
    }

    //native 获取算法传感器配置信息
    fun getDropCounterSensor(deviceMac: String){
        NativeCommons.instance.getDropCounterSensor(deviceMac)
    }

    //native 选择算法传感器配置信息
    fun selectDropCounterSensor(sensorForDropCounter: SensorForDropCounter){
        NativeCommons.instance.selectDropCounterSensor(sensorForDropCounter)
    }

    //native 删除算法传感器配置信息
    fun clearDropCounterSensor(sensorForDropCounter: SensorForDropCounter){
        NativeCommons.instance.clearDropCounterSensor(sensorForDropCounter)
    }
}
