package com.common.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import com.common.AbstractWorkerThread;
import com.common.felhr.deviceids.CH375DeviceIds;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A USB serial port on a CH34x chip: line settings by the chip's vendor control requests, reads by
 * bulk IN requests handed to a callback, writes by bulk OUT transfers.
 */
public class UsbSerialDevice {
    private static final String TAG = "UsbSerialDevice";
    private static final int REQUEST_TYPE_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
    private static final int REQ_WRITE_REG = 0x9A;
    private static final int REQ_SERIAL_INIT = 0xA1;
    private static final int REQ_MODEM_CTRL = 0xA4;
    private static final int REG_BAUD = 0x1312;
    private static final int REG_BAUD_LOW = 0x0F2C;
    private static final int REG_LCR = 0x2518;
    private static final int LCR_ENABLE_RX_TX = 0xC0;
    private static final int MODEM_DTR_RTS = 0x60;
    private static final int TIMEOUT = 1000;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private UsbRequest inRequest;
    private AbstractWorkerThread readThread;
    private boolean debug;
    private int dataBits = UsbSerialInterface.DATA_BITS_8;
    private int stopBits = UsbSerialInterface.STOP_BITS_1;
    private int parity = UsbSerialInterface.PARITY_NONE;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /** Returns a serial port for a supported chip, or null for any other device or no connection. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (connection == null || !CH375DeviceIds.isDeviceSupported(device.getVendorId(), device.getProductId())) {
            return null;
        }
        return new UsbSerialDevice(device, connection);
    }

    public void debug(boolean value) {
        debug = value;
    }

    public boolean open() {
        if (device.getInterfaceCount() < 1) {
            return false;
        }
        usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true)) {
            return false;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) inEndpoint = endpoint;
            else outEndpoint = endpoint;
        }
        if (inEndpoint == null || outEndpoint == null) {
            connection.releaseInterface(usbInterface);
            return false;
        }
        inRequest = new UsbRequest();
        inRequest.initialize(connection, inEndpoint);
        control(REQ_SERIAL_INIT, 0, 0);
        writeLineControl();
        return true;
    }

    public void setBaudRate(int baudRate) {
        // CH34x clock: factor = 1532620800 / baud, scaled down by 8 per prescaler step until it fits
        int factor = 1532620800 / baudRate;
        int prescaler = 3;
        while (factor > 0xFFF0 && prescaler > 0) {
            factor >>= 3;
            prescaler--;
        }
        factor = 0x10000 - factor;
        control(REQ_WRITE_REG, REG_BAUD, (factor & 0xFF00) | prescaler);
        control(REQ_WRITE_REG, REG_BAUD_LOW, factor & 0xFF);
    }

    public void setDataBits(int bits) {
        dataBits = bits;
        writeLineControl();
    }

    public void setStopBits(int bits) {
        stopBits = bits;
        writeLineControl();
    }

    public void setParity(int value) {
        parity = value;
        writeLineControl();
    }

    public void setFlowControl(int flowControl) {
        // Without flow control DTR and RTS stay asserted (the chip takes the inverted lines).
        control(REQ_MODEM_CTRL, ~MODEM_DTR_RTS & 0xFFFF, 0);
    }

    public void read(final UsbSerialInterface.UsbReadCallback callback) {
        readThread = new AbstractWorkerThread() {
            @Override
            public void doRun() {
                ByteBuffer buffer = ByteBuffer.allocate(inEndpoint.getMaxPacketSize());
                if (!inRequest.queue(buffer)) {
                    stopThread();
                    return;
                }
                if (connection.requestWait() != inRequest || buffer.position() == 0) return;
                byte[] data = Arrays.copyOf(buffer.array(), buffer.position());
                if (debug) Log.d(TAG, "read " + data.length + " bytes");
                callback.onReceivedData(data);
            }
        };
        readThread.start();
    }

    public int write(byte[] data) {
        if (debug) Log.d(TAG, "write " + data.length + " bytes");
        return connection.bulkTransfer(outEndpoint, data, data.length, TIMEOUT);
    }

    /** Stops reading and releases the interface. */
    public void close() {
        if (readThread != null) readThread.stopThread();
        if (inRequest != null) inRequest.close();
        if (usbInterface != null) connection.releaseInterface(usbInterface);
    }

    /** Closes the connection to the device. */
    public void syncClose() {
        connection.close();
    }

    private void writeLineControl() {
        int lcr = LCR_ENABLE_RX_TX | (dataBits - 5);
        if (stopBits == 2) lcr |= 0x04;
        if (parity != UsbSerialInterface.PARITY_NONE) lcr |= 0x08 | ((parity - 1) << 4);
        control(REQ_WRITE_REG, REG_LCR, lcr);
    }

    private int control(int request, int value, int index) {
        return connection.controlTransfer(REQUEST_TYPE_OUT, request, value, index, null, 0, TIMEOUT);
    }
}
