/*
 * Singleton over Android's LE scanner and GATT client. init stores the application, a main-looper
 * Handler and the adapter, which every other method needs. scan runs one Scan at a time, and
 * connect keeps one Connection per mac in connections, retrying failed attempts. notify and write
 * each hold a Connection busy until the GATT answer, a refusal or operateTimeout. GATT callbacks
 * are posted to the main handler and dropped when their connection was replaced or removed.
 */
package com.briritra.fastblelib;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.briritra.fastblelib.callback.BleGattCallback;
import com.briritra.fastblelib.callback.BleNotifyCallback;
import com.briritra.fastblelib.callback.BleScanCallback;
import com.briritra.fastblelib.callback.BleWriteCallback;
import com.briritra.fastblelib.data.BleDevice;
import com.briritra.fastblelib.data.BleScanState;
import com.briritra.fastblelib.exception.BleException;
import com.briritra.fastblelib.scan.BleScanRuleConfig;
import com.briritra.fastblelib.utils.BleLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans, connects (one GATT connection per mac), enables notifications and writes. Every callback
 * is delivered on the main thread.
 */
public class BleManager {

    /**
     * notify writes ENABLE_NOTIFICATION_VALUE to this descriptor, so a characteristic without it
     * cannot be notified here.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Payload of one write with the default ATT MTU of 23. */
    private static final int PACKET_SIZE = 20;

    /**
     * Created eagerly, but handler and bluetoothAdapter stay null until init runs.
     */
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private Handler handler;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Lets scan run before initScanRule, with a 10000 ms time-out.
     */
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private Scan scan;
    /**
     * Keyed by mac; an entry lives from connect until the final connect failure or disconnect, and
     * only the entry's own GATT callbacks are acted on.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    /**
     * Copied into each Connection when it is built, so a change affects later connects only.
     */
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    /**
     * Read each time a timeout is armed, so a change applies from the next notify, write or
     * packet.
     */
    private long operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        handler = new Handler(Looper.getMainLooper());
        bluetoothAdapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /** A connection that fails is tried again count more times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    /** A notify or write that gets no answer within timeout ms fails. */
    public BleManager setOperateTimeout(long timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public BleScanState getScanSate() {
        return scan == null ? BleScanState.STATE_IDLE : BleScanState.STATE_SCANNING;
    }

    /**
     * A second scan, or one with no LE scanner (the adapter gives null while Bluetooth is off),
     * only posts onScanStarted(false).
     */
    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scan != null || scanner == null) {
            BleLog.w("scan not started: " + (scan != null ? "already scanning" : "bluetooth is off"));
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        scan = new Scan(scanner, callback);
        handler.post(() -> callback.onScanStarted(true));
        scanner.startScan(scan);
        // The Scan is its own time-out task; Scan.run removes it if the scan ends earlier.
        handler.postDelayed(scan, scanRuleConfig.getScanTimeOut());
    }

    /**
     * Ends the scan on the calling thread; does nothing when idle.
     */
    public void cancelScan() {
        if (scan != null) {
            scan.run();
        }
    }

    /**
     * Any earlier Connection for the mac is removed and its GATT closed, so its late callbacks
     * fail current(). The device comes from getRemoteDevice, hence rssi 0 and no scan record. The
     * entry goes into the map before open, which returns early unless it is the map's entry.
     */
    public void connect(String mac, BleGattCallback callback) {
        Connection old = connections.remove(mac);
        if (old != null) {
            old.gatt.close();
        }
        Connection connection = new Connection(new BleDevice(bluetoothAdapter.getRemoteDevice(mac), 0, null), callback);
        connections.put(mac, connection);
        handler.post(callback::onStartConnect);
        connection.open();
    }

    /**
     * Fails when there is no Connection, no characteristic or config descriptor, the connection is
     * busy, or local notification routing can't be enabled; because of short-circuiting, a busy
     * connection is left untouched.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = c == null ? null : c.characteristic(uuidService, uuidNotify);
        BluetoothGattDescriptor config = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config == null || c.busy() || !c.gatt.setCharacteristicNotification(characteristic, true)) {
            BleException e = new BleException("notify " + uuidNotify + " not possible");
            BleLog.e(e.getMessage());
            handler.post(() -> callback.onNotifyFailure(e));
            return;
        }
        // The callback is registered before the descriptor write is confirmed; failPending removes
        // it again on failure.
        c.notifyCallbacks.put(characteristic.getUuid(), callback);
        c.pendingNotify = callback;
        // Armed before writeDescriptor, since a refusal calls failPending at once, which cancels
        // it.
        handler.postDelayed(c.timeout, operateTimeout);
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!c.gatt.writeDescriptor(config)) {
            c.failPending(new BleException("write of the client config descriptor refused"));
        }
    }

    /**
     * On success only the first packet is written here; onCharacteristicWrite sends each next one
     * after the previous is acknowledged.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Connection c = bleDevice == null ? null : connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = c == null ? null : c.characteristic(uuidService, uuidWrite);
        if (characteristic == null || data == null || data.length == 0 || c.busy()) {
            BleException e = new BleException("write to " + uuidWrite + " not possible");
            BleLog.e(e.getMessage());
            handler.post(() -> callback.onWriteFailure(e));
            return;
        }
        c.pendingWrite = new Write(characteristic, data, callback);
        // One timeout covers one packet; onCharacteristicWrite re-arms it for each following
        // packet.
        handler.postDelayed(c.timeout, operateTimeout);
        c.writePacket();
    }

    /**
     * activeDisconnect makes the coming STATE_DISCONNECTED close the link and report
     * onDisConnected(true, ...), even if service discovery never finished.
     */
    public void disconnect(BleDevice bleDevice) {
        Connection c = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (c != null) {
            c.activeDisconnect = true;
            c.gatt.disconnect();
        }
    }

    /** One running scan; run() ends it (time-out, cancelScan or failure). */
    private class Scan extends ScanCallback implements Runnable {
        private final BluetoothLeScanner scanner;
        private final BleScanCallback callback;
        private final List<BleDevice> found = new ArrayList<>();

        Scan(BluetoothLeScanner scanner, BleScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results are handled on the main thread; those arriving after run cleared scan, or
            // meant for an older scan, are dropped.
            handler.post(() -> {
                if (scan != this) {
                    return;
                }
                // Only the first result per mac is kept, so rssi and scan record come from the
                // first sighting.
                for (BleDevice device : found) {
                    if (device.getMac().equals(result.getDevice().getAddress())) {
                        return;
                    }
                }
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                found.add(device);
                BleLog.i("found " + device.getName() + " " + device.getMac());
                callback.onScanning(device);
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e("scan failed: " + errorCode);
            handler.post(this);
        }

        @Override
        public void run() {
            // Reached from the time-out, cancelScan and onScanFailed; only the first call for the
            // current scan acts.
            if (scan != this) {
                return;
            }
            scan = null;
            handler.removeCallbacks(this);
            scanner.stopScan(this);
            BleLog.i("scan finished, " + found.size() + " found");
            // found is passed as is; nothing adds to it afterwards, since the onScanResult tasks
            // now return early.
            handler.post(() -> callback.onScanFinished(found));
        }
    }

    private static class Write {
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        final BleWriteCallback callback;
        final int total;
        int current;

        Write(BluetoothGattCharacteristic characteristic, byte[] data, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.data = data;
            this.callback = callback;
            // Ceiling division: 45 bytes give (45 + 19) / 20 = 3 packets. data is never empty
            // here, since write refuses empty data.
            total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        }

        byte[] packet() {
            // Slice number current; for 45 bytes, packet 2 is bytes 40 to 44.
            return Arrays.copyOfRange(data, current * PACKET_SIZE, Math.min(data.length, (current + 1) * PACKET_SIZE));
        }
    }

    /** The GATT link to one device; GATT runs one notify or write at a time. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        /**
         * Shared by notify and write; busy() allows only one of them to be pending, and
         * failPending fails whichever it is.
         */
        final Runnable timeout = () -> failPending(new BleException("operate timeout"));
        BluetoothGatt gatt;
        int reConnectsLeft = reConnectCount;
        /**
         * True only after service discovery succeeds; a drop before that counts as a failed
         * attempt.
         */
        boolean connected;
        boolean activeDisconnect;
        BleNotifyCallback pendingNotify;
        Write pendingWrite;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        /**
         * Skipped once a newer connect or a final failure has replaced or removed this entry,
         * which also voids a pending retry. From API 23 the LE transport is requested explicitly.
         */
        void open() {
            if (connections.get(bleDevice.getMac()) != this) {
                return;
            }
            BleLog.i("connect " + bleDevice.getMac());
            BluetoothDevice device = bleDevice.getDevice();
            gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                    : device.connectGatt(context, false, this);
        }

        /**
         * True only for this connection's latest GATT while it is still the map entry.
         */
        boolean current(BluetoothGatt g) {
            return g == gatt && connections.get(bleDevice.getMac()) == this;
        }

        boolean busy() {
            return pendingNotify != null || pendingWrite != null;
        }

        /**
         * Null when the service or characteristic is absent; UUID.fromString throws on a malformed
         * string.
         */
        BluetoothGattCharacteristic characteristic(String uuidService, String uuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
        }

        /**
         * Closes the GATT each time. With a retry count of 2: 2 > 0 and 1 > 0 retry, 0 > 0 fails,
         * so there are three attempts in all before the entry is dropped and onConnectFail
         * reported.
         */
        void connectFailed(String reason) {
            gatt.close();
            BleLog.e(bleDevice.getMac() + ": " + reason);
            if (reConnectsLeft-- > 0) {
                handler.postDelayed(this::open, reConnectInterval);
            } else {
                connections.remove(bleDevice.getMac());
                callback.onConnectFail(bleDevice, new BleException(reason));
            }
        }

        void writePacket() {
            pendingWrite.characteristic.setValue(pendingWrite.packet());
            if (!gatt.writeCharacteristic(pendingWrite.characteristic)) {
                failPending(new BleException("write refused"));
            }
        }

        /**
         * Each field is cleared before its callback runs, so that callback may start a new
         * operation without being refused as busy.
         */
        void failPending(BleException e) {
            handler.removeCallbacks(timeout);
            BleLog.e(bleDevice.getMac() + ": " + e.getMessage());
            if (pendingNotify != null) {
                BleNotifyCallback notify = pendingNotify;
                pendingNotify = null;
                // A failed enable leaves no callback to receive values.
                notifyCallbacks.values().remove(notify);
                notify.onNotifyFailure(e);
            }
            if (pendingWrite != null) {
                Write write = pendingWrite;
                pendingWrite = null;
                write.callback.onWriteFailure(e);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (!current(g)) {
                    return;
                }
                BleLog.i(bleDevice.getMac() + ": state " + newState + ", status " + status);
                // Connected is not yet success: services are discovered first, and
                // onServicesDiscovered reports onConnectSuccess.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!gatt.discoverServices()) {
                        connectFailed("service discovery not started");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // After success or a user disconnect, the link is finished and reported;
                    // otherwise this is a failed attempt that may be retried. STATE_CONNECTED with
                    // a failing status matches neither branch and is ignored.
                    if (connected || activeDisconnect) {
                        gatt.close();
                        connections.remove(bleDevice.getMac());
                        callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                    } else {
                        connectFailed("connection failed, gatt status " + status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (!current(g)) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed("service discovery failed, gatt status " + status);
                    return;
                }
                connected = true;
                callback.onConnectSuccess(bleDevice, gatt, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                // A descriptor write with no notify pending, for example after the timeout failed
                // it, is ignored.
                if (!current(g) || pendingNotify == null) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failPending(new BleException("notify failed, gatt status " + status));
                    return;
                }
                handler.removeCallbacks(timeout);
                BleNotifyCallback notify = pendingNotify;
                pendingNotify = null;
                notify.onNotifySuccess();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                // Captured once, so the code below keeps working on this Write even if the
                // callback starts a new one.
                Write write = pendingWrite;
                if (!current(g) || write == null) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failPending(new BleException("write failed, gatt status " + status));
                    return;
                }
                // Read before current++, so onWriteSuccess gets the packet just acknowledged: the
                // first ack reports 1 of 3.
                byte[] packet = write.packet();
                write.current++;
                handler.removeCallbacks(timeout);
                // Cleared before onWriteSuccess on the last packet, so that callback may start
                // another write.
                if (write.current == write.total) {
                    pendingWrite = null;
                }
                write.callback.onWriteSuccess(write.current, write.total, packet);
                // Continues only when this Write is still pending, that is, when this was not its
                // last packet.
                if (pendingWrite == write) {
                    handler.postDelayed(timeout, operateTimeout);
                    writePacket();
                }
            });
        }

        /** Before API 33 the value comes in the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Copied before posting, so the main-thread task keeps its own array.
            byte[] data = value.clone();
            handler.post(() -> {
                BleNotifyCallback notify = notifyCallbacks.get(characteristic.getUuid());
                // Values for characteristics with no registered callback, or from a replaced link,
                // are dropped.
                if (current(g) && notify != null) {
                    notify.onCharacteristicChanged(data);
                }
            });
        }
    }
}
