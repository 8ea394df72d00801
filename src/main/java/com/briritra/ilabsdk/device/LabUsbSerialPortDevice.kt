/*
 * Wraps an Android USB device as a serial-port lab device and parses what it sends with a parser
 * chosen from its vendor and product ids. connectDevice finds the device in the USB manager's list
 * and either connects at once or asks for permission, whose answer arrives in a broadcast
 * receiver. Once the port is open at 115200 baud, 8N1, with no flow control, the read callback
 * queues each non-empty chunk and a worker thread drains the queue into receiveData. Commands
 * reach the port through writeData. disConnectDevice runs in a coroutine that stops collection,
 * closes the port and unregisters the receiver.
 */
package com.briritra.ilabsdk.device

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build

import com.common.AbstractWorkerThread
import com.common.felhr.deviceids.CH375DeviceIds
import com.common.felhr.usbserial.UsbSerialDevice
import com.common.felhr.usbserial.UsbSerialInterface
import com.common.utils.HexUtils
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.anasysdata.LabBLEDataAnasysic
import com.briritra.ilabsdk.anasysdata.LabUDISComm
import com.briritra.ilabsdk.anasysdata.LabUsbMexicoAnasysic
import com.briritra.ilabsdk.common.LabCMDUtils
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.LabLogger
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come from create.
 */
class LabUsbSerialPortDevice private constructor(private var mUsbDevice : UsbDevice,msgCallBack : CallBackLabMessage): LabUsbBaseDevice(msgCallBack){


    /**
     * Null until connect opens a port; writeData does nothing while it is null.
     */
    private  var serialPort: UsbSerialDevice ?=null
    private val BAUD_RATE: Int = 115200

    /**
     * When true, receiveData cuts packets longer than FIXED_LENGTH.
     */
    var isFixed : Boolean = false
    private val FIXED_LENGTH = 64
    private val ACTION_USB_PERMISSION = "ACTION_USB_PERMISSION"

    /**
     * Shared by the serial read callback, which offers chunks, and ReadThread, which polls them,
     * so it is a concurrent queue.
     */
    private val dataQueue: Queue<ByteArray> = ConcurrentLinkedQueue()

    private var readThread = ReadThread()

    private var anasysic : LabUDISComm ?= null

    init {
        val context = LabManager.getInstance().context
        // The LabManager context must be set before construction, or the !! throws.
        setUsbManager(context!!.getSystemService(Context.USB_SERVICE) as UsbManager)
        // A CH375 vendor/product pair makes this a USB device; any other pair makes it BLE_USB.
        var deviceType = if(CH375DeviceIds.isDeviceSupported(mUsbDevice.getVendorId() ,mUsbDevice.getProductId()))
            LabConstants.LAB_DEVICE_TYPE_USB
        else
            LabConstants.LAB_DEVICE_TYPE_BLE_USB
        // The device name fills the field that getDeviceID returns, so connectDevice can find the
        // device again by name.
        mDeviceInfo = LabDeviceInfo(mUsbDevice.deviceName,
             mUsbDevice.deviceName, deviceType, connectState = LabConstants.STATE_DIS_CONNECT, true, 8, 8)
        mDeviceInfo.device = mUsbDevice
        anasysic = if(deviceType == LabConstants.LAB_DEVICE_TYPE_USB) LabUsbMexicoAnasysic(msgCallBack) else LabBLEDataAnasysic(msgCallBack)
    }


    override fun connectDevice() {
        if (isConnectedOrConnecting()) {
            return
        }
        val deviceList = getUsbManager()?.deviceList
        var isFoundDevice = false
        // This rebinds mUsbDevice to the manager's current object with the same name; if none
        // matches, the method returns without changing state.
        deviceList?.values?.forEach { value ->
            if (value.deviceName == getDeviceID()) {
                mUsbDevice = value
                isFoundDevice = true
            }
        }
        if (!isFoundDevice) {
            return
        }
        if (getUsbManager()?.hasPermission(mUsbDevice) == true) {
            connect(mUsbDevice)
            return
        }
        // The receiver is registered before the request so it is in place when the result is
        // broadcast.
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        val application = LabManager.getInstance().context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application!!.registerReceiver(mUsbPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application!!.registerReceiver(mUsbPermissionReceiver, filter)
        }
        // The broadcast carries the chosen device and the grant flag, which mUsbPermissionReceiver
        // reads back; the system fills them in, so the intent is mutable (and names this app).
        val packageIntent = PendingIntent.getBroadcast(LabManager.getInstance().context, 0,
            Intent(ACTION_USB_PERMISSION).setPackage(application.packageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        // The answer comes later in mUsbPermissionReceiver, which calls connect.
        getUsbManager()?.requestPermission(mUsbDevice, packageIntent)

    }

    private val mUsbPermissionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_USB_PERMISSION == action) {
                val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                // A denial is ignored, and no connection is attempted.
                if (granted) {
                    connect(device)
                }
            }
        }
    }

    private fun connect(device: UsbDevice?) {
        if (isConnectedOrConnecting()) {
            return
        }
        connecting()
        device ?: return
        setMDeviceConnection(getUsbManager()?.openDevice(device))
        serialPort = UsbSerialDevice.createUsbSerialDevice(device, getMDeviceConnection())
        serialPort?.let {
            it.debug(false)
            if (it.open()) {
                // The device is reported connected before the line settings below are applied.
                connected()
                it.setBaudRate(BAUD_RATE)
                it.setDataBits(UsbSerialInterface.DATA_BITS_8)
                it.setStopBits(UsbSerialInterface.STOP_BITS_1)
                it.setParity(UsbSerialInterface.PARITY_NONE)
                it.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                // Incoming data goes to mCallback from here on.
                it.read(mCallback)
                // A Thread can only be started once, so each connection gets a new ReadThread.
                readThread = ReadThread()
                readThread.start()
                return
            }
        }
        // No serial device or a failed open: the connection is closed and the device reported
        // disconnected, so it can be connected again.
        getMDeviceConnection()?.close()
        disConnect()
    }

    private val mCallback = object : UsbSerialInterface.UsbReadCallback {
        override fun onReceivedData(buffer: ByteArray) {
            // Empty reads are dropped, so the queue holds only chunks with data.
            if (buffer.size == 0)
                return
            dataQueue.offer(buffer)
        }
    }

    private inner class ReadThread : AbstractWorkerThread() {
        override fun doRun() {
            // Each call handles at most one queued chunk and returns at once when the queue is
            // empty.
            val buffer = dataQueue.poll() ?: return
            receiveData(buffer)
        }
    }

    /**
     * For example, with isFixed set a 100-byte chunk yields its first 64 bytes and the other 36
     * are dropped. Both branches pass the BLE_USB type, whichever parser was chosen.
     */
    fun receiveData(data: ByteArray) {
        // In fixed mode, packets longer than 64 bytes are cut to FIXED_LENGTH
        if (isFixed && data.size > FIXED_LENGTH) {
            val bytes = ByteArray(FIXED_LENGTH)
            System.arraycopy(data, 0, bytes, 0, bytes.size)
            anasysic!!.parserDataPacket(bytes, getDeviceID(), LabConstants.LAB_DEVICE_TYPE_BLE_USB)
        } else {
            anasysic!!.parserDataPacket(data, getDeviceID(), LabConstants.LAB_DEVICE_TYPE_BLE_USB)
        }
    }


    override fun disConnectDevice(): Boolean {
        // The caller gets true at once, before the shutdown below has run.
        GlobalScope.launch {
            if (isConnectedOrConnecting()) {
                LabCMDUtils.instance.stopCollect(getDeviceID())
                // The 100 ms pause gives the stop command time to go out before the port closes.
                delay(100)
                serialPort?.close()
                serialPort?.syncClose()
            }
            disConnect()
            // The old thread is stopped here; connect creates a new one next time.
            readThread.stopThread()
            // unregisterReceiver throws if the receiver was never registered, for example when
            // permission was already held. The empty catch swallows that.
            try {
                val context = LabManager.getInstance().context
                context!!.unregisterReceiver(mUsbPermissionReceiver)
            } catch (e : java.lang.Exception){

            }
        }
        return true
    }

    override  fun getDeviceID(): String {
        // This holds the USB device name, set in init.
        return mDeviceInfo.deviceMac
    }

    override fun sendCMD(type : Int) {
       // The parser builds the bytes for the given command type.
       writeData(anasysic!!.getCMD(type, null))
    }

    override fun writeCmd(cmd : ByteArray) {
        writeData(cmd)
    }

    fun writeData(cmdBytes : ByteArray) {
        if (this.serialPort != null) {
            LabLogger.print("write: ${HexUtils.encodeHexStr(cmdBytes)}")
            this.serialPort!!.write(cmdBytes)
        }
    }

    override fun setFreq(freq: String) {
        // The interval is handed to the parser before the set-frequency command is built.
        anasysic!!.setIntervalCMD(freq)
        sendCMD(LabConstants.CMD_CT_SET_FREQ)
    }

    /**
     * sendCmd, writeCmd and writeData all lead to the same write.
     */
    override fun sendCmd(cmd : ByteArray) {
        writeCmd(cmd)
    }

    companion object{
        @JvmStatic
        fun create(usbDevice: UsbDevice, callBackLabMessage: CallBackLabMessage) : LabUsbSerialPortDevice{
            return LabUsbSerialPortDevice(usbDevice,callBackLabMessage)
        }
    }
}
