/*
 * Connects to one Bluetooth LE device through BleManager and turns its notifications into parsed
 * lab messages. connectDevice marks the device as connecting, takes the service and characteristic
 * UUIDs from the shared lists once GATT is up, and then enables notifications on the read
 * characteristic. Incoming packets go to LabBLEDataAnasysic. Outgoing commands are either built by
 * that parser or passed in raw, and each is written to the write characteristic. Instances come
 * only from create.
 */
package com.briritra.ilabsdk.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.callback.BleGattCallback
import com.briritra.fastblelib.callback.BleNotifyCallback
import com.briritra.fastblelib.callback.BleWriteCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.exception.BleException
import com.common.utils.HexUtils
import com.briritra.ilabsdk.anasysdata.LabBLEDataAnasysic
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.LabLogger
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo

/**
 * 主要保存跟连接状态相关的业务
 */
class LabBleDevice private constructor(val bleDevice: BluetoothDevice, msgCallBack: CallBackLabMessage) :LabBaseDevice(msgCallBack) {
    var anasysic: LabBLEDataAnasysic//数据分析
    /**
     * This is set only in onConnectSuccess and stays null until the first connection succeeds;
     * write and disconnect pass it on as it is.
     */
    var mDevice: BleDevice? = null
    /**
     * The default is index 1 of each list, and onConnectSuccess overwrites it with what the device
     * actually offers.
     */
    var UUID_SERVER: String = uuid_service_list[1]
    var UUID_READ: String = uuid_read_list[1]
    var UUID_WRITE: String = uuid_write_list[1]

    init {
        // A device that has no name gets an empty string, and the type is fixed to BLE.
        mDeviceInfo = LabDeviceInfo(bleDevice.name ?: "", bleDevice.address, LabConstants.LAB_DEVICE_TYPE_BLE, null)
        anasysic = LabBLEDataAnasysic(msgCallBack)
    }

    /**
     * 开始连接
     */
    override fun connectDevice() {
        // Further calls while connecting or connected do nothing, because connecting() sets the
        // state before the asynchronous connect starts.
        if (isConnectedOrConnecting()) {
            return
        }
        connecting()
        BleManager.getInstance().connect(mDeviceInfo.deviceMac, object : BleGattCallback() {
            override fun onStartConnect() {

            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                // The state goes back to disconnected, and a plug-out event is sent with the MAC
                // address.
                disConnect()
            }

            // Service, read and write UUIDs are taken from whichever listed service and
            // characteristics the device offers.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mDevice = bleDevice
                mDeviceInfo.device = bleDevice.device
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                // When several listed services are present, the last one scanned wins.
                // Characteristics are matched only inside listed services, so a device with no
                // match keeps the index-1 defaults.
                gatt.services.forEach { service ->
                    if (uuid_service_list.contains(service.uuid.toString())) {
                        UUID_SERVER = service.uuid.toString()
                        val characteristics = service.characteristics
                        characteristics.forEach { c ->
                            if (uuid_read_list.contains(c.uuid.toString())) {
                                UUID_READ = c.uuid.toString()
                            }
                            if (uuid_write_list.contains(c.uuid.toString())) {
                                UUID_WRITE = c.uuid.toString()
                            }
                        }
                    }
                }
                //read data
                BleManager.getInstance().notify(
                    bleDevice, UUID_SERVER, UUID_READ,
                    object : BleNotifyCallback() {
                        // The device counts as connected only once notifications are on, not when
                        // the GATT link comes up; if enabling them fails, the link is dropped.
                        override fun onNotifySuccess() {
                            connected()
                        }

                        override fun onNotifyFailure(exception: BleException) {
                            disConnectDevice()
                        }
                        override fun onCharacteristicChanged(data: ByteArray) {
                            // Each packet is parsed together with this device's MAC and the BLE
                            // type.
                            anasysic.parserDataPacket(data, mDeviceInfo.deviceMac, LabConstants.LAB_DEVICE_TYPE_BLE)
                        }
                    }
                )
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean, bleDevice: BleDevice,
                gatt: BluetoothGatt, status: Int
            ) {
                // A disconnect already reported by disConnectDevice is not reported again.
                if (mDeviceInfo.connectState != LabConstants.STATE_DIS_CONNECT) {
                    disConnect()
                }
            }
        })
    }

    /**
     * 主动断开连接
     */
    override fun disConnectDevice(): Boolean {
        // The state is set to disconnected before the library disconnect, so that onDisConnected
        // already finds it set. The method returns true whatever the library does.
        disConnect()
        BleManager.getInstance().disconnect(mDevice)
        return true
    }

    override fun getDeviceID(): String {
        return mDeviceInfo.deviceMac
    }

    override fun sendCMD(type: Int) {
        // If getCMD yields null, write drops it and nothing is sent.
        val cmd = anasysic.getCMD(type, null)
        write(cmd)
    }

    private fun write(data: ByteArray?) {
        if (data == null) return
        // Each frame is logged in hex before it is handed to BleManager.
        LabLogger.print("write:"+HexUtils.encodeHexStr(data))
        BleManager.getInstance().write(
            mDevice, UUID_SERVER, UUID_WRITE, data,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int, total: Int,
                    justWrite: ByteArray
                ) {

                }

                override fun onWriteFailure(exception: BleException) {

                }
            }
        )
    }

    override fun writeCmd(cmd: ByteArray) {
        write(cmd)
    }

    override fun setFreq(freq: String) {
        // The interval goes to the parser first; only then is the set-frequency command built
        // through getCMD.
        anasysic.setIntervalCMD(freq)
        sendCMD(LabConstants.CMD_CT_SET_FREQ)
    }

    override fun sendCmd(cmd: ByteArray) {
        write(cmd)
    }

    companion object {
        /**
         * 创建实例
         */
        fun create(bleDevice: BluetoothDevice, callBackLabMessage: CallBackLabMessage): LabBleDevice {
            // The constructor is private, so this is the only way to get an instance.
            return LabBleDevice(bleDevice, callBackLabMessage)
        }
    }
}
