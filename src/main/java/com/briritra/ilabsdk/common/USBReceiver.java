/*
 * Forwards USB attach and detach broadcasts to the DeviceStatusCallBack given by USBHelper,
 * together with the UsbDevice in the intent. Other actions fall through to the default case and
 * are ignored.
 */
package com.briritra.ilabsdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class USBReceiver extends BroadcastReceiver {
    private USBHelper.DeviceStatusCallBack deviceStatusCallBack;

    USBReceiver(USBHelper.DeviceStatusCallBack deviceStatusCallBack) {
        this.deviceStatusCallBack = deviceStatusCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "device" is the extra key that UsbManager.EXTRA_DEVICE names for these broadcasts.
        UsbDevice device = intent.getParcelableExtra("device");
        String action = intent.getAction();
        switch (action) {
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                deviceStatusCallBack.usbDeviceAttached(device);
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                deviceStatusCallBack.usbDeviceDetached(device);
                break;
            default:
                break;
        }
    }
}
