package com.briritra.ilabsdk.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.briritra.ilabsdk.anasysdata.LabUsbMexicoAnasysic
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.LabLogger
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo
import java.io.DataInputStream
import java.io.IOException
import java.util.UUID
import kotlin.concurrent.thread

/**
 * 经典蓝牙设备: a serial (SPP/RFCOMM) link that carries the 64-byte frames of the Bluetooth link
 * type, parsed by LabUsbMexicoAnasysic.
 */
class LabBluetoothDevice private constructor(val btDevice: BluetoothDevice, msgCallBack: CallBackLabMessage) : LabBaseDevice(msgCallBack) {
    private val anasysic = LabUsbMexicoAnasysic(msgCallBack)
    /**
     * Set on the connect thread and read by disConnectDevice and writeCmd on other threads.
     */
    @Volatile
    private var socket: BluetoothSocket? = null

    init {
        mDeviceInfo = LabDeviceInfo(btDevice.name ?: "", btDevice.address, LabConstants.LAB_DEVICE_TYPE_BLUETOOTH, btDevice)
    }

    /**
     * Connects and then reads frames on a thread of its own until the link closes. A failed
     * connect or a dropped link reports the device disconnected.
     */
    override fun connectDevice() {
        if (isConnectedOrConnecting()) {
            return
        }
        connecting()
        thread(name = "LabBluetoothDevice-${btDevice.address}") {
            try {
                val s = btDevice.createRfcommSocketToServiceRecord(SPP_UUID)
                // Published before connect(), so disConnectDevice can close it and break a
                // blocking connect.
                socket = s
                s.connect()
                connected()
                val input = DataInputStream(s.inputStream)
                while (true) {
                    val frame = ByteArray(FRAME_SIZE)
                    // Blocks until all 64 bytes are in, or throws EOFException, an IOException,
                    // when the stream ends.
                    input.readFully(frame)
                    anasysic.parserDataPacket(frame, getDeviceID(), LabConstants.LAB_DEVICE_TYPE_BLUETOOTH)
                }
            } catch (e: IOException) {
                LabLogger.print("bluetooth link closed: ${e.message}")
            }
            // Skipped after disConnectDevice, which has reported the disconnect already.
            if (mDeviceInfo.connectState != LabConstants.STATE_DIS_CONNECT) {
                disConnect()
            }
        }
    }

    /**
     * 主动断开连接: the state is reported first, so the read thread ending on the closed socket
     * reports nothing more.
     */
    override fun disConnectDevice(): Boolean {
        disConnect()
        socket?.close()
        return true
    }

    override fun getDeviceID(): String {
        return mDeviceInfo.deviceMac
    }

    override fun sendCMD(type: Int) {
        writeCmd(anasysic.getCMD(type, null) ?: return)
    }

    override fun writeCmd(cmd: ByteArray) {
        try {
            // Before the socket exists nothing is sent. The write runs on the caller's thread.
            socket?.outputStream?.write(cmd)
        } catch (e: IOException) {
            LabLogger.print("bluetooth write failed: ${e.message}")
        }
    }

    override fun setFreq(freq: String) {
        anasysic.setIntervalCMD(freq)
        sendCMD(LabConstants.CMD_CT_SET_FREQ)
    }

    override fun sendCmd(cmd: ByteArray) {
        writeCmd(cmd)
    }

    companion object {
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        /**
         * Frames are read as fixed 64-byte blocks, so one lost byte shifts every later frame.
         */
        private const val FRAME_SIZE = 64

        /**
         * 创建实例
         */
        fun create(btDevice: BluetoothDevice, callBackLabMessage: CallBackLabMessage): LabBluetoothDevice {
            return LabBluetoothDevice(btDevice, callBackLabMessage)
        }
    }
}
