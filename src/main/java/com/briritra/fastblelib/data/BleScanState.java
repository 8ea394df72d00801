/*
 * BleManager.getScanSate reports SCANNING while a Scan is held, otherwise IDLE.
 */
package com.briritra.fastblelib.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
