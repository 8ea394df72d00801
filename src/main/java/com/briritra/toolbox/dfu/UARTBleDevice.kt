/*
 * Wraps one Android BluetoothDevice as a lab device that exchanges raw bytes over BLE.
 * connectDevice() connects through BleManager, picks the service, read and write characteristics
 * from the fixed candidate lists, and then subscribes to notifications on the read characteristic.
 * Every notification payload goes straight to onReceiveData, and writeCmd and sendCmd both send
 * bytes to the write characteristic. The chosen UUIDs and mDevice are state shared between the
 * connect callback and write(), so writes depend on a connect having succeeded first.
 */
package com.briritra.toolbox.dfu

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

import com.common.utils.HexUtils
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.callback.BleGattCallback
import com.briritra.fastblelib.callback.BleNotifyCallback
import com.briritra.fastblelib.callback.BleWriteCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.exception.BleException
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.LabLogger
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo
import com.briritra.ilabsdk.device.CallBackLabMessage
import com.briritra.ilabsdk.device.LabBaseDevice

/**
 * The constructor is private, so instances come only from create(); onReceiveData receives each
 * notification payload unchanged.
 */
class UARTBleDevice private constructor(val bleDevice: BluetoothDevice, val onReceiveData: ((ByteArray) -> Unit), msgCallBack: CallBackLabMessage) : LabBaseDevice(msgCallBack) {

    companion object {
        fun create(bleDevice: BluetoothDevice, onReceiveData: ((ByteArray) -> Unit), callBackLabMessage: CallBackLabMessage): UARTBleDevice {
            return UARTBleDevice(bleDevice, onReceiveData, callBackLabMessage)
        }
    }

    /**
     * The three lists line up by index, but matching after connect does not pair them: any listed
     * characteristic inside any listed service is accepted.
     */
    val uuid_service_list = arrayOf(
        "49535343-FE7D-4AE5-8FA9-9FAFD205E455",
        "00001523-1212-efde-1523-785feabcd123",
        "0000ffe0-0000-1000-8000-00805f9b34fb",
        "0xCBBB",
    )

    // 可能的读写UUID
    val uuid_read_list = arrayOf(
        "49535343-1E4D-4BD9-BA61-23C647249616",
        "00001524-1212-efde-1523-785feabcd123",
        "0000ffe1-0000-1000-8000-00805f9b34fb",
        "0xCBB1",
    )
    /**
     * The third entry equals the third read entry, so on that service one characteristic is used
     * both for reading and for writing.
     */
    val uuid_write_list = arrayOf(
        "49535343-8841-43F4-A8D4-ECBE34729BB3",
        "00001525-1212-efde-1523-785feabcd123",
        "0000ffe1-0000-1000-8000-00805f9b34fb",
        "0xCBB1",
    )


    /**
     * Index 1 is the default for all three, used when no listed service or characteristic is
     * found after connecting.
     */
    private var UUID_SERVER = uuid_service_list[1]//外设的UUID
    private var UUID_READ = uuid_read_list[1]//读数据的UUID
    private var UUID_WRITE = uuid_write_list[1]


    /**
     * Device info starts from the Bluetooth device's name and address, with the state set to
     * disconnected until a connect succeeds.
     */
    init {
        mDeviceInfo = bleDevice.run {
            LabDeviceInfo(
                name,
                address,
                LabConstants.LAB_DEVICE_TYPE_BLE,
                LabConstants.STATE_DIS_CONNECT,
                true,
                8,
                8,
            )
        }
    }

    /**
     * Null until onConnectSuccess; write() and disConnectDevice() pass it to BleManager as is.
     */
    private var mDevice: BleDevice? = null

    override fun connectDevice() {
        // An early return here keeps repeated calls from opening a second connection while one is
        // live or pending.
        if (isConnectedOrConnecting()) {
            return
        }
        // The state is marked as connecting before the asynchronous connect, so a call made before
        // the callbacks arrive is caught by the check above.
        connecting()
        BleManager.getInstance().connect(mDeviceInfo.deviceMac, object : BleGattCallback() {
            override fun onStartConnect() {
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                // A failed connect only resets the state to disconnected; there is no retry.
                disConnect()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mDevice = bleDevice
                mDeviceInfo.device = bleDevice.device

                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                // Each matching service and characteristic (ignoring case) overwrites the default
                // picked above, so when several listed services are present the last match in GATT
                // order wins.
                gatt.services.forEach { service ->
                    if (uuid_service_list.any { it.equals(service.uuid.toString(), true) }) {
                        UUID_SERVER = service.uuid.toString()
                        service.characteristics.forEach { character ->
                            if (uuid_read_list.any { it.equals(character.uuid.toString(), true) }) {
                                UUID_READ = character.uuid.toString()
                            }
                            if (uuid_write_list.any { it.equals(character.uuid.toString(), true) }) {
                                UUID_WRITE = character.uuid.toString()
                            }
                        }

                    }
                }


                // If no listed service was found, this subscribes with the index 1 defaults, and a
                // failure then ends in onNotifyFailure.
                BleManager.getInstance()
                    .notify(bleDevice, UUID_SERVER, UUID_READ, object : BleNotifyCallback() {
                        override fun onNotifySuccess() {
                            // The device reports connected only once notifications are enabled; a
                            // notify failure drops the link and reports it disconnected.
                            connected()
                        }

                        override fun onNotifyFailure(exception: BleException) {
                            // This also closes the GATT link through BleManager, not just the
                            // local state.
                            disConnectDevice()
                        }

                        override fun onCharacteristicChanged(data: ByteArray) {
                            onReceiveData.invoke(data)
                        }
                    })
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // The plug-out message goes out for both active and passive disconnects, because
                // isActiveDisConnected is not checked.
                sendMessage(LabConstants.MESSAGE_CODE_DEVICE_PLUG_OUT, mDevice!!.mac)
            }
        })
    }

    /**
     * The local state is marked disconnected before BleManager is asked to disconnect, and the
     * method returns true in every case.
     */
    override fun disConnectDevice(): Boolean {
        disConnect()
        BleManager.getInstance().disconnect(mDevice)
        return true
    }

    override fun getDeviceID(): String {
        return this.mDeviceInfo.deviceMac
    }

    /**
     * Null data is dropped silently; otherwise the bytes are logged as hex and sent to UUID_WRITE
     * on UUID_SERVER.
     */
    private fun write(data: ByteArray?) {
        if (data == null) {
            return
        }
        LabLogger.print("write:" + HexUtils.encodeHexStr(data))
        BleManager.getInstance().write(
            mDevice,
            UUID_SERVER,
            UUID_WRITE,
            data,
            object : BleWriteCallback() {
                // Both write callbacks are empty, so callers get no result for a write.
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                }

                override fun onWriteFailure(exception: BleException) {

                }
            })
    }

    /**
     * writeCmd and sendCmd take the same path through write().
     */
    override fun writeCmd(cmd: ByteArray) {
        write(cmd)
    }

    override fun sendCmd(cmd: ByteArray) {
        write(cmd)
    }

    /**
     * sendCMD and setFreq do nothing for this device.
     */
    override fun sendCMD(type: Int) {
    }

    override fun setFreq(freq: String) {
    }


}
