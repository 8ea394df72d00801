/*
 * Holds the shared connection state and event reporting for lab devices: a subclass assigns
 * mDeviceInfo, calls connecting, connected and disConnect as its link changes, and sends info,
 * data and errors upward. Every event goes through sendMessage, which wraps it in an Android
 * Message for the callback. The exception is plug-in and plug-out events while native mode is
 * open, which are routed to NativeCommons instead. Because mDeviceInfo is lateinit, every method
 * here throws if the subclass has not set it first.
 */
package com.briritra.ilabsdk.device

import android.os.Message
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.NativeCommons
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo
import com.briritra.ilabsdk.oldlab.AbstractSensor

/**
 * 主要保存跟设备相关的业务
 */
abstract class LabBaseDevice : IDeviceInterface {
    lateinit var mDeviceInfo : LabDeviceInfo//设备信息
    val msgCallBack: CallBackLabMessage

    constructor(msgCallBack: CallBackLabMessage) {
        this.msgCallBack = msgCallBack
    }

    /**
     * 是否已连接或正在连接
     */
    override fun isConnectedOrConnecting(): Boolean {
        return mDeviceInfo.connectState != LabConstants.STATE_DIS_CONNECT
    }


    /**
     * 获取设备相关信息
     */
    override fun getDeviceInfo(): LabDeviceInfo {
        return mDeviceInfo
    }

    /**
     * 获取设备类型
     */
    override fun getDeviceType(): Int {
        return mDeviceInfo.deviceType
    }
    /**
     * 处理设备返回相关信息
     */
    fun sendInfo(str: String) {
        // The device ID and three spaces are put in front of the text, so the receiver can tell
        // which device sent the info.
        sendMessage(LabConstants.MESSAGE_CODE_INFO, "${mDeviceInfo.deviceID}   $str")
    }

    /**
     * 处理设备返回的数据
     */
    fun sendData(data: AbstractSensor) {
        // The sensor's own dataType becomes the message code and its datas the payload, so sensor
        // data needs no fixed code.
        sendMessage(data.dataType, data.datas)
    }

    /**
     * 处理错误相关提示
     */
    fun sendError(error: String) {
        sendMessage(LabConstants.MESSAGE_CODE_ERROR, error)
    }

    fun sendMessage(what: Int, o: Any) {
        // With native mode open, plug-in and plug-out events stop here and never reach
        // msgCallBack; only the toString of the payload is passed on.
        if (what == LabConstants.MESSAGE_CODE_DEVICE_PLUG_IN && LabManager.getInstance().isOpenNative()) {
            NativeCommons.instance.getDeviceID(o.toString())
            return
        }
        if (what == LabConstants.MESSAGE_CODE_DEVICE_PLUG_OUT && LabManager.getInstance().isOpenNative()) {
            NativeCommons.instance.disConnect(o.toString())
            return
        }
        val message = Message()
        message.what = what
        message.obj = o
        msgCallBack.disPatcherMsg(message)
    }

    fun connecting() {
        mDeviceInfo.connectState = LabConstants.STATE_CONNECTING
    }

    fun connected() {
        mDeviceInfo.connectState = LabConstants.STATE_CONNECTED
        // The plug-in event carries the MAC address as its payload; disConnect sends plug-out the
        // same way.
        sendMessage(LabConstants.MESSAGE_CODE_DEVICE_PLUG_IN, mDeviceInfo.deviceMac)
    }

    fun disConnect() {
        mDeviceInfo.connectState = LabConstants.STATE_DIS_CONNECT
        sendMessage(LabConstants.MESSAGE_CODE_DEVICE_PLUG_OUT, mDeviceInfo.deviceMac)
    }

}
