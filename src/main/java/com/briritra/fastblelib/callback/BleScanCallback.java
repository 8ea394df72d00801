package com.briritra.fastblelib.callback;

import com.briritra.fastblelib.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Called once for each device the scan finds. */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * Also called when the scan is cancelled or fails, with every device found, each mac once.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
