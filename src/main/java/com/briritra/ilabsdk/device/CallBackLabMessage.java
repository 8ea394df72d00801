package com.briritra.ilabsdk.device;

import android.os.Message;

/**
 * Description: Device Manager callback,Processing any message information returned from the device
 */
public interface CallBackLabMessage {

    /**
     * Called with every message that comes back from a device; what the fields mean depends on the
     * sender.
     */
    void disPatcherMsg(Message bean);
}
