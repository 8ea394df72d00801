package com.briritra.ilabsdk.device;

import android.hardware.usb.UsbDevice;

/**
 * Factory class, Create CH34X protocol hardware,
 */
public class LabUSBCH34xDevice {

    /**
     * create CH34Xprotocol hardware
     * @param device     USB device object
     * @param callBackLabMessage deal with message
     * @return LabUsbBaseDevice
     */
    public static LabUsbBaseDevice create(UsbDevice device, CallBackLabMessage callBackLabMessage) {
        // Always returns null here, so callers receive no device object from this factory.
        return null;
    }
}
