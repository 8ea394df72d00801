/*
 * Connection events from BleManager.connect: onStartConnect first, then onConnectFail once retries
 * are used up, or onConnectSuccess after service discovery, and later onDisConnected.
 */
package com.briritra.fastblelib.callback;

import android.bluetooth.BluetoothGatt;

import com.briritra.fastblelib.data.BleDevice;
import com.briritra.fastblelib.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
