/*
 * Connects to one Bluetooth LE device over GATT, reports connection and service discovery to a
 * DeviceStateCallback, and streams a firmware image to it. Calls must come in order:
 * setDeviceStateCallback, then connect, then startOta after onServicesDiscovered, because startOta
 * looks its service up among the discovered ones. After startOta, control passes between GATT
 * callbacks: the notification descriptor write sends packet 0, each write callback sends the next
 * packet, and a device notification or a disconnect ends the run. The image, packet counters and
 * otaRunning flag are shared by startOta and those callbacks.
 */
package com.briritra.toolbox.common.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import java.util.UUID;

/**
 * Telink OTA client. The image goes to CHARACTERISTIC_UUID_WRITE of SERVICE_UUID, one packet per
 * write, each write waiting for the previous one's callback:
 * - data packet n (from 0): n as 2 bytes little-endian, 16 image bytes (the last packet padded
 *   with 0xFF), then the check value: CRC-16/MODBUS of the 18 bytes before it, little-endian;
 * - end packet: 0x02 0xFF, the last packet number (2 bytes LE), the image length (4 bytes LE).
 * The device answers by notification on the same characteristic: 0x06 0xFF and a status byte,
 * 0 after a good end packet (the image is taken), otherwise an error (1 wrong packet number,
 * 2 wrong check value, 3 image refused), which may come at any packet. After answering the end
 * packet the device restarts.
 */
public class Device {

    public static final UUID CHARACTERISTIC_UUID_WRITE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * With the 2-byte number and 2-byte check value, a data packet is 20 bytes.
     */
    private static final int PACKET_DATA_SIZE = 16;
    public static final int STATE_FAILURE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_PROGRESS = 2;

    /**
     * Not final: a caller may change it before startOta, which reads it on each call.
     */
    public UUID SERVICE_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");

    private final BluetoothDevice device;
    /**
     * GATT callbacks and the OTA steps call it without a null check, so it must be set before
     * connect.
     */
    private DeviceStateCallback deviceStateCallback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic otaCharacteristic;
    private byte[] firmware;
    private int packetCount;
    /**
     * 0 to packetCount - 1 are data packets, packetCount is the end packet, and anything larger
     * means every packet has been sent.
     */
    private int nextPacket;
    private int otaProgress;
    /**
     * True from a successful startOta until finishOta; it gates the write callbacks and makes the
     * final state reported once.
     */
    private boolean otaRunning;

    public Device(BluetoothDevice device, byte[] scanRecord, int rssi) {
        this.device = device;
    }

    public void setDeviceStateCallback(DeviceStateCallback callback) {
        deviceStateCallback = callback;
    }

    public void connect(Context context) {
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public int getOtaProgress() {
        return otaProgress;
    }

    /**
     * Needs a connected gatt whose services are already discovered; otherwise the lookup yields
     * null and FAILURE is reported at once.
     */
    public void startOta(byte[] firmware) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        otaCharacteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID_WRITE);
        if (otaCharacteristic == null) {
            // Reported directly, not through finishOta, because otaRunning is not yet set for this
            // run.
            deviceStateCallback.onOtaStateChanged(this, STATE_FAILURE);
            return;
        }
        this.firmware = firmware;
        // Rounds up: a 100-byte image gives (100 + 15) / 16 = 7 packets, the last holding 4 image
        // bytes.
        packetCount = (firmware.length + PACKET_DATA_SIZE - 1) / PACKET_DATA_SIZE;
        nextPacket = 0;
        otaProgress = 0;
        otaRunning = true;
        // Notifications go on before any packet so the status answer is not missed; packet 0 waits
        // for onDescriptorWrite so the two GATT writes do not overlap.
        gatt.setCharacteristicNotification(otaCharacteristic, true);
        BluetoothGattDescriptor config = otaCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        } else {
            sendNextPacket();
        }
    }

    private void sendNextPacket() {
        if (nextPacket > packetCount) {
            return;
        }
        byte[] packet;
        if (nextPacket < packetCount) {
            packet = new byte[PACKET_DATA_SIZE + 4];
            int offset = nextPacket * PACKET_DATA_SIZE;
            for (int i = 0; i < PACKET_DATA_SIZE; i++) {
                // For the 100-byte image, packet 6 starts at offset 96: i 0 to 3 copy image bytes
                // and i 4 to 15 become 0xFF.
                packet[2 + i] = offset + i < firmware.length ? firmware[offset + i] : (byte) 0xFF;
            }
            putShort(packet, 0, nextPacket);
            // The number is written first because the check value covers bytes 0 to 17, number
            // included.
            putShort(packet, PACKET_DATA_SIZE + 2, crc16(packet, PACKET_DATA_SIZE + 2));
        } else {
            packet = new byte[8];
            putShort(packet, 0, 0xFF02);
            putShort(packet, 2, packetCount - 1);
            // The length goes out in two halves, low 16 bits then high; 100000 (0x186A0) gives A0
            // 86 01 00.
            putShort(packet, 4, firmware.length);
            putShort(packet, 6, firmware.length >> 16);
        }
        nextPacket++;
        otaCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        otaCharacteristic.setValue(packet);
        // A refused write brings no write callback, so the run has to end here.
        if (!gatt.writeCharacteristic(otaCharacteristic)) {
            finishOta(STATE_FAILURE);
            return;
        }
        // Capped because nextPacket reaches packetCount + 1 after the end packet; with 7 packets,
        // packet 0 gives 1 * 100 / 7 = 14 and the end packet 7 * 100 / 7 = 100.
        int progress = Math.min(nextPacket, packetCount) * 100 / packetCount;
        if (progress != otaProgress) {
            otaProgress = progress;
            deviceStateCallback.onOtaStateChanged(this, STATE_PROGRESS);
        }
    }

    /**
     * Only the first end of a run is reported; later notifications, write failures or a disconnect
     * report nothing.
     */
    private void finishOta(int state) {
        if (otaRunning) {
            otaRunning = false;
            deviceStateCallback.onOtaStateChanged(this, state);
        }
    }

    /**
     * Stores the low 16 bits little-endian and drops the rest, which the image length split relies
     * on.
     */
    private static void putShort(byte[] buffer, int index, int value) {
        buffer[index] = (byte) value;
        buffer[index + 1] = (byte) (value >> 8);
    }

    /**
     * Reflected CRC-16, polynomial 0xA001, start 0xFFFF, over the first length bytes; the ASCII
     * digits 1 to 9 give 0x4B37. Masking each byte with 0xFF stops sign extension.
     */
    private static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                deviceStateCallback.onConnected(Device.this);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link lost mid-update ends it as FAILURE; close releases this client, so a
                // fresh connect is needed.
                finishOta(STATE_FAILURE);
                gatt.close();
                deviceStateCallback.onDisconnected(Device.this);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            deviceStateCallback.onServicesDiscovered(Device.this, gatt.getServices());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // nextPacket 0 limits this to the descriptor write made by startOta; its status is not
            // checked.
            if (otaRunning && nextPacket == 0) {
                sendNextPacket();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!otaRunning) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendNextPacket();
            } else {
                finishOta(STATE_FAILURE);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Only a notification starting 0x06 0xFF with a status byte ends the run; status 0
            // gives SUCCESS, any other FAILURE.
            if (value.length >= 3 && (value[0] & 0xFF) == 0x06 && (value[1] & 0xFF) == 0xFF) {
                finishOta(value[2] == 0 ? STATE_SUCCESS : STATE_FAILURE);
            }
        }
    };

    public interface DeviceStateCallback {
        void onConnected(Device device);

        void onDisconnected(Device device);

        void onServicesDiscovered(Device device, List<BluetoothGattService> services);

        void onOtaStateChanged(Device device, int state);
    }
}
