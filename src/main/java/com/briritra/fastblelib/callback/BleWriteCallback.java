package com.briritra.fastblelib.callback;

import com.briritra.fastblelib.exception.BleException;

public abstract class BleWriteCallback {

    /** Called once per packet: current of total packets has been written. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    /**
     * Called at most once per write; the remaining packets are then not sent.
     */
    public abstract void onWriteFailure(BleException exception);
}
