/*
 * Drives one USB device found by its device name: it asks for USB permission through a broadcast
 * when needed, claims the device's first interface and picks one bulk OUT and one bulk IN
 * endpoint. It then starts a background thread that keeps reading 64-byte packets and hands each
 * one to LabBLEDataAnasysic for parsing. Commands go out as bulk transfers on the same connection.
 * Calls run create, then connectDevice, then connect (directly or from the permission receiver),
 * and disConnectDevice closes the connection, unregisters the receiver and stops the reader.
 * mDeviceConnection is shared by the caller's thread and the read thread.
 */
package com.briritra.ilabsdk.device

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.anasysdata.LabBLEDataAnasysic
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo
import java.nio.ByteBuffer
import kotlin.jvm.JvmStatic

/**
 * usb蓝牙设备
 * USB Bluetooth Devices
 */
class LabUsbBleDevice : LabUsbBaseDevice {
    /**
     *  USB读取数据长度
     *  USB reads data length
     */
    private val READ_BYTE_SIZE = 64
    private var sendbytes: ByteArray? = null
    private var receiveBytes: ByteArray? = null

    /**
     * The same action string builds both the receiver filter and the permission intent, so the two
     * must stay equal for the grant to reach mUsbPermissionReceiver.
     */
    var ACTION_USB_PERMISSION = "ACTION_USB_PERMISSION"
    private var manager: UsbManager? = null
    private var usb: UsbDevice? = null
    private var usbEpIn: UsbEndpoint? = null
    private var usbEpOut: UsbEndpoint? = null

    /**
     * This first instance is never started; connect swaps in a fresh one, and disConnectDevice
     * skips stopProcess while the thread is not alive.
     */
    private var dataProcessThread = UsbDeviceDataProcessThread()
    private var anasysic: LabBLEDataAnasysic

    /**
     * Private, so instances come only from create; the device name fills the first two
     * LabDeviceInfo fields and the state starts as disconnected.
     */
    private constructor(usbDevice: UsbDevice,msgCallBack: CallBackLabMessage) : super(msgCallBack) {
        usbManager = LabManager.getInstance().context!!.getSystemService(Context.USB_SERVICE) as UsbManager
        mDeviceInfo = LabDeviceInfo(usbDevice.deviceName, usbDevice.deviceName, LabConstants.LAB_DEVICE_TYPE_BLE_USB,
            LabConstants.STATE_DIS_CONNECT, true, 8, 8)
        mDeviceInfo.device = usbDevice
        anasysic = LabBLEDataAnasysic(msgCallBack)
    }

    override fun connectDevice() {
        if (isConnectedOrConnecting()) {
            return
        }
        connecting()
        // Looks the device up again by name in the manager's current list; when nothing matches,
        // usb keeps whatever value it already had.
        usbManager?.deviceList?.let {
            for (device in it.values) {
                if (device.deviceName == mDeviceInfo.deviceName) {
                    usb = device
                    break
                }
            }
        }
        usb?.let {
            // With permission already held, connection happens at once; otherwise it happens
            // later, inside mUsbPermissionReceiver, once the user grants access.
            if (usbManager?.hasPermission(it) == true) {
                connect(it)
            } else {
                val usbFilter = IntentFilter(ACTION_USB_PERMISSION)
                val context = LabManager.getInstance().context!!
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 on, a runtime receiver must declare whether it is exported; this
                    // one only listens to the package-targeted intent built below.
                    context.registerReceiver(mUsbPermissionReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    context.registerReceiver(mUsbPermissionReceiver, usbFilter)
                }
                // The system fills in the device and the grant flag, so the intent is mutable.
                val permissionIntent = PendingIntent.getBroadcast(
                    context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
                usbManager?.requestPermission(it, permissionIntent)
            }
        }
    }


    /**
     * Acts only on this class's action and only when the grant flag is true; a denial does nothing
     * here.
     */
    private val mUsbPermissionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_USB_PERMISSION == action) {
                val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(usbDevice)
                }
            }
        }
    }

    /**
     * Opens the device, force-claims interface 0 and keeps the matching bulk endpoints; any failed
     * step returns before the read thread starts.
     */
    private fun connect(mUsbDevice: UsbDevice?) {
        if (mUsbDevice == null) {
            LogUtils.d("mUsbDevice can't be null")
            return
        }
        if (mUsbDevice.interfaceCount < 1) {
            return
        }
        val usbInterface = mUsbDevice.getInterface(0)
        mDeviceConnection = usbManager?.openDevice(mUsbDevice)
        if (mDeviceConnection == null) {
            return
        }
        if (mDeviceConnection?.claimInterface(usbInterface, true) != true) {
            mDeviceConnection?.close()
            disConnect()
            return
        }
        for (i in 0 until usbInterface.endpointCount) {
            val usbEndpoint = usbInterface.getEndpoint(i)
            if (usbEndpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                // Only bulk endpoints whose direction and address both equal these values are
                // kept; all other endpoints are ignored.
                if (usbEndpoint.direction == UsbConstants.USB_DIR_OUT && usbEndpoint.address == 2) {
                    usbEpOut = usbEndpoint
                } else if (usbEndpoint.direction == UsbConstants.USB_DIR_IN && usbEndpoint.address == 130) {
                    usbEpIn = usbEndpoint
                }
            }
        }

        // Both endpoints are needed, one for writeCmd and one for readData, before the read thread
        // may start.
        if (usbEpIn == null || usbEpOut == null)
            return

        try {
            // The device is opened and claimed a second time here, and this new connection
            // replaces the one checked above, which is closed first. The read thread and writeCmd
            // use this one.
            mDeviceConnection?.close()
            mDeviceConnection = usbManager?.openDevice(mUsbDevice)
            mDeviceConnection?.claimInterface(usbInterface, true)
            // A Thread can only be started once, so each connection gets a new read thread.
            dataProcessThread = UsbDeviceDataProcessThread()
            dataProcessThread.start()
            connected()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, for example when
     * permission was already held, so the exception is swallowed; the method returns false in
     * every case.
     */
    override fun disConnectDevice(): Boolean {
        if (mDeviceConnection != null) {
            mDeviceConnection?.close()
            mDeviceConnection = null
        }
        try {
            LabManager.getInstance().context!!.unregisterReceiver(mUsbPermissionReceiver)
        } catch (e: Exception) {
        }
        if (dataProcessThread.isAlive) {
            dataProcessThread.stopProcess()
        }
        disConnect()
        return false
    }

    override fun getDeviceID(): String {
        return mDeviceInfo.deviceMac
    }

    override fun writeCmd(cmdByte: ByteArray) {
        // Works on a local copy, so a concurrent disconnect cannot null it mid-call; locking on
        // the connection keeps writes from overlapping, and the bulk transfer waits up to 100 ms.
        val connection = mDeviceConnection ?: return
        synchronized(connection) {
            if (mDeviceInfo != null) {
                connection.bulkTransfer(
                    usbEpOut, cmdByte, cmdByte.size, 100)
            }
        }
    }

    /**
     * An inner class, so the loop reads the outer connection, endpoints and parser directly.
     */
    private inner class UsbDeviceDataProcessThread : Thread() {
        @Volatile
        private var running = true
        override fun run() {
            // running is set from another thread, hence volatile. The loop stays blocked in
            // requestWait until a request completes.
            while (running) {

                readData()
            }
        }

        /**
         * Only lowers the flag, so the read already in progress still finishes before the loop
         * exits.
         */
        fun stopProcess() {
            running = false
        }
    }


    /**
     * 数据读取
     */
    private fun readData() {
        if (mDeviceInfo == null) {
            return
        }
        // The parser always gets the whole 64-byte backing array, however many bytes the transfer
        // actually filled.
        val buffer: ByteBuffer = ByteBuffer.allocate(READ_BYTE_SIZE)
        // A disconnect may close and drop the connection at any time, so this read keeps the one
        // it started with and ends once there is none.
        val connection = mDeviceConnection ?: return
        // Each pass builds, queues and waits on a new request bound to the IN endpoint.
        val request = UsbRequest()
        request.initialize(connection, usbEpIn)
        if (request.queue(buffer, READ_BYTE_SIZE)) {
            val response = connection.requestWait() ?: return


            // Only completions from the IN endpoint are parsed, tagged with getDeviceID and the
            // USB BLE device type.
            if (response.endpoint == usbEpIn) {
                anasysic.parserDataPacket(buffer.array(), getDeviceID(), LabConstants.LAB_DEVICE_TYPE_BLE_USB)

            }
            response.close()
        }
        buffer.clear()
    }


    /**
     * 设置采样率
     * @param freq 采样率
     */
    override fun setFreq(freq: String) {
        // Hands the frequency string to the parser's setIntervalCMD first, then calls sendCMD with
        // the set-frequency type.
        anasysic.setIntervalCMD(freq)
        sendCMD(LabConstants.CMD_CT_SET_FREQ)
    }

    override fun sendCMD(type: Int) {

    }

    override fun sendCmd(cmd: ByteArray) {
        // Raw bytes bypass sendCMD and go straight to the bulk OUT endpoint.
        writeCmd(cmd)
    }

    companion object {
        @JvmStatic
        fun create(usbDevice: UsbDevice,callBackLabMessage: CallBackLabMessage): LabUsbBleDevice {
            return LabUsbBleDevice(usbDevice,callBackLabMessage)
        }

    }

}
