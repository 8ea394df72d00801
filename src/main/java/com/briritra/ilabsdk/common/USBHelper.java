/*
 * Listens for USB attach and detach broadcasts. register builds a filter for both actions and
 * registers, with the given context, a new USBReceiver that wraps the callback;
 * DeviceStatusCallBack is the interface handed to that receiver.
 */
package com.briritra.ilabsdk.common;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class USBHelper {

    /**
     * Reports the USB devices attached and detached from now on to the callback.
     */
    public static void register(Context context, DeviceStatusCallBack callBack) {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(new USBReceiver(callBack), filter);
    }

    /**
     * USB设备插入/拔出回调
     */
    public interface DeviceStatusCallBack {
        void usbDeviceAttached(UsbDevice device);

        void usbDeviceDetached(UsbDevice device);
    }
}
