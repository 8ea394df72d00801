/*
 * Wraps a scanned Bluetooth device as a lab device driven through the BLE manager. connectDevice
 * opens the link, picks the service and characteristic UUIDs from the three shared lists, and
 * enables notify on the read characteristic. Incoming notifications go to analytical, which hands
 * frames on to getData only when they start with the expected byte and are long enough. Outgoing
 * commands go through write on the chosen service and write characteristic. They are either built
 * by the data parser from a command type or given as raw bytes. mDevice is set only when a connect
 * succeeds, so writes rely on that step having happened.
 */
package com.briritra.toolbox.dfu

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.util.Log

import com.common.utils.HexUtils
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.callback.BleGattCallback
import com.briritra.fastblelib.callback.BleNotifyCallback
import com.briritra.fastblelib.callback.BleWriteCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.exception.BleException
import com.briritra.ilabsdk.anasysdata.LabBLEDataAnasysic
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.LabLogger
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo
import com.briritra.ilabsdk.device.CallBackLabMessage
import com.briritra.ilabsdk.device.LabBaseDevice

/**
 * Entries at the same index in these three lists form one service, read and write set, but
 * matching on connect checks each list on its own, so that pairing is not enforced.
 */
val uuid_service_list = arrayOf(
    "49535343-FE7D-4AE5-8FA9-9FAFD205E455",
    "00001523-1212-efde-1523-785feabcd123",
    "0000ffe0-0000-1000-8000-00805f9b34fb",
    "0xCBBB"
)
val uuid_read_list = arrayOf(
    "49535343-1E4D-4BD9-BA61-23C647249616",
    "00001524-1212-efde-1523-785feabcd123",
    "0000ffe1-0000-1000-8000-00805f9b34fb",//read
    "0xCBB1"
)
val uuid_write_list = arrayOf(
    "49535343-8841-43F4-A8D4-ECBE34729BB3",
    "00001525-1212-efde-1523-785feabcd123",
    "0000ffe1-0000-1000-8000-00805f9b34fb",
    "0xCBB1"
)

/**
 * The constructor is private; instances are made only through create in the companion object.
 */
class DFUDevice private constructor(
    bleDevice: BluetoothDevice,
    msgCallBack: CallBackLabMessage,
    val getData: (value: ByteArray) -> Unit,
) : LabBaseDevice(msgCallBack) {
    // Null until a connect succeeds; write and disConnectDevice pass it on as it is, and
    // onDisConnected dereferences it with !!.
    private var mDevice: BleDevice? = null
    // Entry 1 is the default; a listed service found on connecting replaces it.
    private var UUID_SERVER = uuid_service_list[1]
    private var UUID_READ = uuid_read_list[1]
    private var UUID_WRITE = uuid_write_list[1]

    init {
        // Seeds the device info from the platform device's name and address, with the BLE type and
        // the disconnected state; the remaining arguments are passed as given.
        mDeviceInfo =
            LabDeviceInfo(bleDevice.name, bleDevice.address, LabConstants.LAB_DEVICE_TYPE_BLE, LabConstants.STATE_DIS_CONNECT, true, 8,8)
    }

    // Built from the same message callback; it builds the command bytes for sendCMD and holds the
    // interval that setFreq stores.
    var anasysic = LabBLEDataAnasysic(msgCallBack)

    override fun connectDevice() {
        // Returns at once when isConnectedOrConnecting reports true, before any connect request is
        // made.
        if (isConnectedOrConnecting()) return
        connecting()
        // Connects by the MAC address stored in the device info; every outcome arrives on the
        // callback below.
        BleManager.getInstance().connect(mDeviceInfo.deviceMac, object : BleGattCallback() {
            override fun onStartConnect() {

            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                Log.e("connectFailed", "onConnectFail")
                // A failed connect goes only through disConnect, without a manager disconnect
                // call.
                disConnect()
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // Both fields are set before notify is requested, so write and the disconnect path
                // have a device to use.
                mDevice = bleDevice
                mDeviceInfo.device = bleDevice.device
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                // The service, read and write UUIDs are replaced with whichever listed ones are
                // found, ignoring case; if several match, the last one found wins.
                gatt.services.forEach {
                    if (uuid_service_list.any { s -> s.equals(it.uuid.toString(), true) }) {
                        UUID_SERVER = it.uuid.toString()
                        it.characteristics.forEach { characteristic ->
                            if (uuid_read_list.any { s -> s.equals(characteristic.uuid.toString(), true) }) {
                                UUID_READ =
                                    characteristic.uuid.toString()
                            }
                            if (uuid_write_list.any { s -> s.equals(characteristic.uuid.toString(), true) }) {
                                UUID_WRITE =
                                    characteristic.uuid.toString()
                            }
                        }
                    }
                }
                // The device counts as connected only once notify succeeds; a failure drops the
                // link and reports the device disconnected.
                BleManager.getInstance()
                    .notify(
                        bleDevice,
                        UUID_SERVER,
                        UUID_READ,
                        object : BleNotifyCallback() {
                            override fun onNotifySuccess() {
                                // 打开通知操作成功
                                connected()
                            }

                            override fun onNotifyFailure(exception: BleException) {
                                // 打开通知操作失败
                                disConnectDevice()
                            }

                            override fun onCharacteristicChanged(data: ByteArray) {
                                // 打开通知后，设备发过来的数据将在这里出现
                                analytical(data)
                            }
                        })
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // Reports the unplug event with the MAC of the device stored at connect success.
                sendMessage(LabConstants.MESSAGE_CODE_DEVICE_PLUG_OUT, mDevice!!.mac)
            }
        })
    }

    fun analytical(data: ByteArray) {
        LabLogger.print("read:${HexUtils.encodeHexStr(data)}")
        // Only the first byte decides the case; masking with 0xFF turns the signed byte -67 into
        // 189, which is 0xBD. Frames with any other first byte are only logged.
        when (data[0].toInt() and 0xFF) {
            0xBD -> {
                // A frame that starts with 0xBD but is shorter than 20 bytes is dropped.
                if(data.size>=20) {
                    getData(data)
                }
            }
        }
    }

    // Runs disConnect first, then asks the manager to drop the link; the result is true in every
    // case.
    override fun disConnectDevice(): Boolean {
        disConnect()
        BleManager.getInstance().disconnect(mDevice)
        return true
    }

    override fun getDeviceID(): String {
        return mDeviceInfo.deviceMac
    }

    // The parser gets null as its extra argument; if it returns null for this type, write skips
    // it.
    override fun sendCMD(type: Int) {
        write(anasysic.getCMD(type, null))
    }

    private fun write(data: ByteArray?) {
        // A null command is skipped without logging or writing.
        if (data == null) return
        LabLogger.print("write:${HexUtils.encodeHexStr(data)}")
        BleManager.getInstance().write(
            mDevice,
            UUID_SERVER,
            UUID_WRITE,
            data,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                }

                override fun onWriteFailure(exception: BleException) {
                }
            })
    }

    // Same path as sendCmd: both pass raw bytes straight to write.
    override fun writeCmd(cmd:ByteArray){
        write(cmd)
    }

    // Stores the interval first so that the set-interval command is built with the new value.
    override fun setFreq(freq: String) {
        anasysic.setIntervalCMD(freq)
        sendCMD(LabConstants.CMD_CT_SET_FREQ)
    }

    override fun sendCmd(cmd: ByteArray) {
        write(cmd)
    }

    companion object {
        /**
         * Passes the arguments unchanged to the private constructor.
         */
        fun create(
            bleDevice: BluetoothDevice,
            callBackLabMessage: CallBackLabMessage,
            getData: (value: ByteArray) -> Unit
        ): DFUDevice =
            DFUDevice(bleDevice,callBackLabMessage,getData)
    }
}
