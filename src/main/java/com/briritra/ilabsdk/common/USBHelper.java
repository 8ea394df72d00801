package com.briritra.ilabsdk.common;

import android.hardware.usb.UsbDevice;

public class USBHelper {

    /**
     * USB设备插入/拔出回调
     */
    public interface DeviceStatusCallBack {
        void usbDeviceAttached(UsbDevice device);

        void usbDeviceDetached(UsbDevice device);
    }
}
