/*
 * Receives the outcome of enabling notifications in BleManager.notify, then each changed value of
 * that characteristic.
 */
package com.briritra.fastblelib.callback;

import com.briritra.fastblelib.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
