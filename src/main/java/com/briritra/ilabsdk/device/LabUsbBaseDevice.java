package com.briritra.ilabsdk.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.common.felhr.deviceids.CH375DeviceIds;

/**
 * USB设备基类: holds the UsbManager and the open connection of a USB device.
 */
public abstract class LabUsbBaseDevice extends LabBaseDevice {
    private UsbManager usbManager;
    private UsbDeviceConnection mDeviceConnection;

    public LabUsbBaseDevice(CallBackLabMessage msgCallBack) {
        super(msgCallBack);
    }

    public UsbManager getUsbManager() {
        return usbManager;
    }

    public void setUsbManager(UsbManager usbManager) {
        this.usbManager = usbManager;
    }

    public UsbDeviceConnection getMDeviceConnection() {
        return mDeviceConnection;
    }

    public void setMDeviceConnection(UsbDeviceConnection mDeviceConnection) {
        this.mDeviceConnection = mDeviceConnection;
    }

    /**
     * 根据USB设备创建对应的设备类: a CH34x chip gets its own class; a serial chip that
     * CH375DeviceIds lists gets LabUsbSerialPortDevice; a USB BLE receiver, whose first interface
     * has the bulk endpoints OUT 0x02 and IN 0x82 that LabUsbBleDevice reads, gets
     * LabUsbBleDevice. Any other device gives null.
     */
    public static IDeviceInterface createDevice(UsbDevice device, CallBackLabMessage callBackLabMessage) {
        // The first match wins, so a device accepted by a serial check is never probed for BLE
        // endpoints.
        LabUsbBaseDevice ch34x = LabUSBCH34xDevice.create(device, callBackLabMessage);
        if (ch34x != null) {
            return ch34x;
        }
        if (CH375DeviceIds.isDeviceSupported(device.getVendorId(), device.getProductId())) {
            return LabUsbSerialPortDevice.create(device, callBackLabMessage);
        }
        // A device with no interface cannot be a BLE receiver.
        if (device.getInterfaceCount() < 1) {
            return null;
        }
        UsbInterface usbInterface = device.getInterface(0);
        boolean hasOut = false;
        boolean hasIn = false;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // Only bulk endpoints count. The address carries the direction in bit 7: 130 (0x82) is
            // IN endpoint 2, 2 is OUT endpoint 2.
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                hasOut |= endpoint.getAddress() == 2;
                hasIn |= endpoint.getAddress() == 130;
            }
        }
        // Both endpoints are needed; interfaces after the first are not looked at.
        return hasOut && hasIn ? LabUsbBleDevice.create(device, callBackLabMessage) : null;
    }
}
