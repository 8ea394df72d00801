/*
 * Drives one BLE lab device through BleManager. connectDevice connects by mac, picks the service,
 * notify and write UUIDs from the discovered services, and enables notifications, calling
 * connected() only once that succeeds. sendCMD, setFreq and sendCmd all end in writeCmd.
 * disConnectDevice releases anasysic and calls disConnect before closing the GATT link; mDevice,
 * set on connect success, is what writes and disconnects hand to BleManager.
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
import com.briritra.ilabsdk.anasysdata.LabUsbMexicoAnasysicForLY
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.databean.bean.LabDeviceInfo

/**
 * BLE设备 (名称以"LY"开头): notifications go to LabUsbMexicoAnasysicForLY, which joins them into
 * 64-byte frames for the native parser.
 */
class LabBleLYDevice private constructor(val bleDevice: BluetoothDevice, msgCallBack: CallBackLabMessage) : LabBaseDevice(msgCallBack) {
    /**
     * Built from the mac and the message callback; it parses the notifications, and its getCMD
     * builds the commands sent.
     */
    val anasysic = LabUsbMexicoAnasysicForLY(bleDevice.address, msgCallBack)
    /**
     * Until set, write reports failure to an ignored callback and disconnect does nothing.
     */
    var mDevice: BleDevice? = null
    /**
     * Hold the second entry of each list until a connection finds listed UUIDs on the device.
     */
    var UUID_SERVER: String = uuid_service_list[1]
    var UUID_READ: String = uuid_read_list[1]
    var UUID_WRITE: String = uuid_write_list[1]

    init {
        mDeviceInfo = LabDeviceInfo(bleDevice.name, bleDevice.address, LabConstants.LAB_DEVICE_TYPE_BLE, null)
    }

    /**
     * Service, notify and write UUIDs are taken from the listed ones the device offers. The device
     * counts as connected once notifications are on.
     */
    override fun connectDevice() {
        if (isConnectedOrConnecting()) {
            return
        }
        connecting()
        BleManager.getInstance().connect(mDeviceInfo.deviceMac, object : BleGattCallback() {
            override fun onStartConnect() {}

            // Reached only after BleManager has used up its retries and dropped the connection.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                anasysic.release()
                disConnect()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mDevice = bleDevice
                mDeviceInfo.device = bleDevice.device
                // With several listed services or characteristics, the last in discovery order
                // wins; with none, the defaults stay. isListed matches without regard to case.
                gatt.services.filter { isListed(uuid_service_list, it.uuid.toString()) }.forEach { service ->
                    UUID_SERVER = service.uuid.toString()
                    service.characteristics.forEach { c ->
                        if (isListed(uuid_read_list, c.uuid.toString())) UUID_READ = c.uuid.toString()
                        if (isListed(uuid_write_list, c.uuid.toString())) UUID_WRITE = c.uuid.toString()
                    }
                }
                // connected() is reported only from onNotifySuccess, so a link whose notify fails
                // never counts as connected.
                BleManager.getInstance().notify(bleDevice, UUID_SERVER, UUID_READ, object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                        connected()
                    }

                    override fun onNotifyFailure(exception: BleException) {
                        disConnectDevice()
                    }

                    override fun onCharacteristicChanged(data: ByteArray) {
                        anasysic.parserDataPacket(data)
                    }
                })
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                // Skips release and disConnect when the state already reads STATE_DIS_CONNECT, as
                // it can after disConnectDevice has run.
                if (mDeviceInfo.connectState != LabConstants.STATE_DIS_CONNECT) {
                    anasysic.release()
                    disConnect()
                }
            }
        })
    }

    private fun isListed(list: Array<String>, uuid: String) = list.any { it.equals(uuid, ignoreCase = true) }

    /**
     * 主动断开连接
     */
    override fun disConnectDevice(): Boolean {
        // anasysic and the state are handled first; BleManager's onDisConnected follows later on
        // the main thread.
        anasysic.release()
        disConnect()
        BleManager.getInstance().disconnect(mDevice)
        return true
    }

    override fun getDeviceID(): String {
        return mDeviceInfo.deviceMac
    }

    override fun sendCMD(type: Int) {
        // A null command from getCMD writes nothing.
        writeCmd(anasysic.getCMD(type, null) ?: return)
    }

    override fun writeCmd(cmd: ByteArray) {
        // Results are ignored. BleManager splits cmd into packets of at most 20 bytes and refuses
        // it while a notify or another write is pending.
        BleManager.getInstance().write(mDevice, UUID_SERVER, UUID_WRITE, cmd, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {}

            override fun onWriteFailure(exception: BleException) {}
        })
    }

    override fun setFreq(freq: String) {
        // freq goes to anasysic before the CMD_CT_SET_FREQ command is built and sent.
        anasysic.setIntervalCMD(freq)
        sendCMD(LabConstants.CMD_CT_SET_FREQ)
    }

    override fun sendCmd(cmd: ByteArray) {
        writeCmd(cmd)
    }

    companion object {
        /**
         * 创建实例
         */
        fun create(bleDevice: BluetoothDevice, callBackLabMessage: CallBackLabMessage): LabBleLYDevice {
            return LabBleLYDevice(bleDevice, callBackLabMessage)
        }
    }
}
