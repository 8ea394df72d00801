/*
 * Keeps one GATT client at a time for clients bound through LocalBinder, and reports each result
 * by broadcast rather than by return value. A client calls connectDevice, waits for
 * GATT_SERVICES_DISCOVERED, then calls sendData or receiveData; both use the characteristic cached
 * at discovery, which is null until then. The client, that characteristic and the connection flag
 * are shared between these calls and the GATT callbacks. A disconnect closes the client and clears
 * the characteristic, so a new connectDevice is needed.
 */
package com.briritra.toolbox.dfu.bluetoothe;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * Bound service holding the GATT link to a type-E device. Every frame goes to one OTA
 * characteristic, which is also read for the device's answers; each event is sent as a
 * "com.bluetooth.ble.*" broadcast to this app with the GATT status in "value" and the bytes in "data".
 */
public class BleService extends Service {

    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_CHARACTERISTIC_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /**
     * True between the connected and disconnected callbacks; bound clients read it.
     */
    public boolean BlutoothConnectStatue = false;

    private final IBinder binder = new LocalBinder();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic otaCharacteristic;

    public class LocalBinder extends Binder {
        /**
         * Returns this instance itself, so binding works only inside this app's process.
         */
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (gatt != null) {
            gatt.close();
        }
        super.onDestroy();
    }

    public void connectDevice(String mac) {
        // Closes any earlier client first, so only one link is held.
        if (gatt != null) {
            gatt.close();
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // getRemoteDevice throws IllegalArgumentException for a malformed address; autoConnect
        // false asks for a direct connection now.
        gatt = manager.getAdapter().getRemoteDevice(mac).connectGatt(this, false, gattCallback);
    }

    public void disconnectDevice() {
        if (gatt != null) {
            // Only starts the disconnect; closing and clearing state happen in the disconnected
            // callback.
            gatt.disconnect();
        }
    }

    public void receiveData() {
        // The bytes come back in an ACTION_DATA_READ broadcast.
        gatt.readCharacteristic(otaCharacteristic);
    }

    public void sendData(byte[] data, boolean read) {
        sendData(data, read, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * writeType is a BluetoothGattCharacteristic write type (1: without response, for raw image
     * data). A frame whose answer is read next (read) always waits for the device's acknowledgement.
     */
    public void sendData(byte[] data, boolean read, int writeType) {
        otaCharacteristic.setWriteType(read ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : writeType);
        otaCharacteristic.setValue(data);
        // The outcome comes back as an ACTION_DATA_WRITE broadcast carrying the GATT status.
        gatt.writeCharacteristic(otaCharacteristic);
    }

    private void broadcast(String action, int value, byte[] data) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("com.bluetooth.ble." + action).setPackage(getPackageName());
        intent.putExtra("value", value);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BlutoothConnectStatue = true;
                broadcast("GATT_CONNECTED", status, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                BlutoothConnectStatue = false;
                // Cleared so that the closed client's characteristic is not reused.
                otaCharacteristic = null;
                gatt.close();
                broadcast("GATT_DISCONNECTED", status, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(OTA_SERVICE_UUID);
            if (service != null) {
                // If the service is missing, the characteristic is not set, yet the broadcast
                // below still goes out with the discovery status.
                otaCharacteristic = service.getCharacteristic(OTA_CHARACTERISTIC_UUID);
            }
            broadcast("GATT_SERVICES_DISCOVERED", status, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Carries the bytes that were written, so a receiver can tell which frame finished.
            broadcast("ACTION_DATA_WRITE", status, characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcast("ACTION_DATA_READ", status, characteristic.getValue());
        }
    };
}
