/*
 * Drives the patch link through scan, connect and notify steps. scanDevice or connectDevice stores
 * the target serial, then either starts an LE scan through BleManager's scanner or connects at
 * once to a device already known. onDeviceFound takes a scan result, stops the scan, and then
 * either connects (processStatus 3) or only reports the patch with 41474. Deferred steps run on
 * the weak handler as MSG_* messages, and cancelPending clears them before each new scan or GATT
 * connect. setState records and timestamps every connection state and sends it to the bound screen
 * through ApiLogger. Most methods that change connectState are synchronized on this object.
 */
package app.measure.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Message;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import apilogging.ApiLogger;
import app.bluetooth.BleManager;
import app.bluetooth2.BluetoothController;
import app.cardio.CardioController;
import app.gatt.CharacteristicHolder;
import app.packet.PacketPipeline;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.SystemUtils;
import app.util.WeakHandler;
import logging.Logger;

import java.util.UUID;

/**
 * The patch's BLE state machine ("SxBluetoothManager"): scans for the patch whose address gives the
 * measurement's serial, connects, discovers the three characteristics, enables their notifications
 * and writes the controller's commands. state is the connection state sent to the screens (41475):
 * 18 connect requested, 19 GATT connected, 20 services discovered, 26 data flowing, 27 disconnected.
 */
public final class ScanListener implements MessageHandler {
    public static final String TAG = "SxBluetoothManager";
    /** Client characteristic configuration descriptor */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Handler messages: Bluetooth-off timeout, connect, discover services, enable notifications */
    public static final int MSG_BLUETOOTH_OFF = 1;
    public static final int MSG_CONNECT = 5;
    public static final int MSG_DISCOVER = 6;
    public static final int MSG_ENABLE_NOTIFY = 7;
    /** connectState: what the link is doing */
    public static final int LINK_IDLE = 0;
    public static final int LINK_SCANNING = 1;
    public static final int LINK_CONNECTING = 2;
    public static final int LINK_CONNECTED = 3;

    public Context context;
    public CardioController controller;
    public WeakHandler handler;
    public BleManager bleManager;
    public BluetoothController bluetoothController;
    public CharacteristicHolder characteristics;
    /**
     * Starts at 0 until the first setState call and afterwards holds the last value passed to it.
     */
    public int state = 0;
    /**
     * Copied from the controller in scanDevice and forced to 3 by connectDevice. Only the value 3
     * makes onDeviceFound connect rather than report, and lets refresh rebuild the link.
     */
    public int processStatus = 0;
    /**
     * While this is null, isTarget is false for every device, so no scan result is accepted.
     */
    public String targetSerial = null;
    public long lastTime = 0L;
    /**
     * Read once at construction.
     */
    public boolean bluetoothOn = false;
    public int bluetoothState = 0;
    /**
     * Tracks what the link is doing, separately from state. LINK_CONNECTED is set only by state
     * 26, and LINK_IDLE by state 27 or by a stopped scan, so states 18 to 20 leave it at
     * LINK_CONNECTING.
     */
    public int connectState = LINK_IDLE;

    public ScanListener(Context context, CardioController controller) {
        this.context = context;
        this.controller = controller;
        // The handler calls back into this object's handleMessage for the MSG_* steps.
        this.handler = new WeakHandler(this);
        this.characteristics = new CharacteristicHolder();
        this.bleManager = new BleManager(context, this);
        this.bluetoothController = new BluetoothController(context, this);
        this.bluetoothOn = bluetoothController.isBluetoothEnabled();
    }

    /** True when the address of this device gives the serial (with or without a leading "A"). */
    public final boolean isTarget(BluetoothDevice device) {
        if (device == null || targetSerial == null) {
            return false;
        }
        // Example: if the address yields "1234", then a target of "1234" or "A1234" matches, but
        // "B1234" does not.
        String serial = SystemUtils.getSerialNumber(device.getAddress());
        return CommonUtils.equalsText(serial, targetSerial) || CommonUtils.equalsText("A" + serial, targetSerial);
    }

    /** Starts an LE scan for the patch with this serial; a match stops the scan (onDeviceFound). */
    public final synchronized void scanDevice(String serial) {
        Logger.debug(TAG, "scanDevice() [serial:" + serial + "]");
        // scanDevice does not set processStatus to 3 itself. A patch found here is therefore only
        // reported unless the controller is already at 3.
        targetSerial = serial;
        if (controller != null) {
            processStatus = controller.processStatus;
        }
        startScan();
    }

    public final synchronized void startScan() {
        // Queued steps are dropped first, so an earlier connect or discover cannot fire in the
        // middle of the new scan.
        cancelPending();
        BleManager manager = bleManager;
        BluetoothLeScanner scanner = manager != null ? manager.getLeScanner() : null;
        // When no scanner is available, the method returns with connectState unchanged.
        if (scanner == null) {
            Logger.warn(TAG, "startScan(), no LE scanner");
            return;
        }
        connectState = LINK_SCANNING;
        manager.scanStopped = false;
        manager.scanning = true;
        // The manager's scan flags are set and the manager is reset before the scanner starts. A
        // message 3 is posted to its scheduler 10 ms later.
        manager.reset();
        WeakHandler.sendDelayed(manager.scheduler, 3, 1, 0, null, 10L);
        scanner.startScan(manager.scanCallback);
    }

    /**
     * Connects to the patch with this serial: at once when scanning has found it, else after a scan.
     * GATT events are accepted only in processStatus 3.
     */
    public final synchronized void connectDevice(String serial) {
        Logger.debug(TAG, "connectDevice() [serial:" + serial + "] [state:" + state + "]");
        targetSerial = serial;
        // This is set before the early return, so a call on a link that is already streaming still
        // marks the link as wanted for refresh and onDeviceFound.
        processStatus = 3;
        // State 26 together with a live gatt means data is already flowing, so nothing more is
        // done.
        if (state == 26 && characteristics != null && characteristics.gatt != null) {
            return;
        }
        // A device remembered from an earlier result is reused only if it matches the new serial.
        // Otherwise a scan must find the patch, and onDeviceFound then connects because
        // processStatus is now 3.
        BluetoothDevice device = getDevice();
        if (isTarget(device)) {
            connectGatt(device);
        } else {
            startScan();
        }
    }

    public final synchronized void connectGatt(BluetoothDevice device) {
        BleManager manager = bleManager;
        if (manager == null || device == null || context == null) {
            return;
        }
        cancelPending();
        // The previous connection is closed first, so manager.gatt never holds two open links.
        if (manager.gatt != null) {
            manager.gatt.close();
            manager.gatt = null;
        }
        connectState = LINK_CONNECTING;
        saveMacAddress(device.getAddress());
        setState(18);
        characteristics.device = device;
        manager.bluetoothDevice = device;
        // autoConnect false asks for a direct connection. Its outcome arrives through
        // manager.gattCallback.
        manager.gatt = device.connectGatt(context, false, manager.gattCallback);
    }

    /** Keeps the patch's address for the device-status uploads. */
    public final void saveMacAddress(String address) {
        if (context != null && address != null) {
            Logger.writeText(StoragePaths.getFilesDirPath(context) + "HCardio_ESUS/measurement/macAddress", address);
        }
    }

    public final synchronized void stopScan() {
        // The manager is told to stop only when a scan is running. connectState is reset only
        // while it is still LINK_SCANNING, so a connect in progress keeps LINK_CONNECTING.
        if (bleManager != null && bleManager.scanning) {
            bleManager.stopScan();
        }
        if (connectState == LINK_SCANNING) {
            connectState = LINK_IDLE;
        }
    }

    /** Writes one command frame to the patch's write characteristic. */
    public final void sendData(byte[] data) {
        CharacteristicHolder holder = characteristics;
        BleManager manager = bleManager;
        if (holder == null || manager == null) {
            return;
        }
        manager.writeCharacteristic2(holder.gatt, holder.writeCharacteristic, data);
    }

    /** Keeps the connection state and tells the screens (41475). */
    public final void setState(int newState) {
        Logger.debug(TAG, "setState() [" + state + " -> " + newState + "]");
        state = newState;
        lastTime = CommonUtils.nowMillis();
        // Only 26 and 27 move connectState. Any other state leaves it as the scan or connect code
        // set it.
        if (newState == 26) {
            connectState = LINK_CONNECTED;
        } else if (newState == 27) {
            connectState = LINK_IDLE;
        }
        // Sent even when no screen is bound. In that case ApiLogger.send returns false and the
        // update is dropped.
        ApiLogger.send(null, 41475, newState, 0);
    }

    public final void cancelPending() {
        // Clears all four MSG_* kinds in one call.
        WeakHandler.removeMessages(handler, MSG_BLUETOOTH_OFF, MSG_CONNECT, MSG_DISCOVER, MSG_ENABLE_NOTIFY);
    }

    /** A scan result: the patch of this measurement stops the scan and is reported or connected. */
    public final synchronized void onDeviceFound(BluetoothDevice device, int rssi) {
        // Results that do not match are ignored, so the scan keeps running until the patch shows
        // up.
        if (device == null || !isTarget(device)) {
            return;
        }
        Logger.info(TAG, "onDeviceFound() [name:" + device.getName() + "] [address:" + device.getAddress() + "] [rssi:" + rssi + "]");
        stopScan();
        characteristics.device = device;
        if (processStatus == 3) {
            connectGatt(device);
        } else {
            saveMacAddress(device.getAddress());
            // The current processStatus goes in arg1.
            ApiLogger.send(null, 41474, processStatus, 0);
        }
    }

    /** 1 Bluetooth off, 2 on */
    public final void setBluetoothState(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    /** After Bluetooth changed: the cached scanner is dropped; once on again a wanted link is rebuilt. */
    public final void refresh() {
        if (bleManager != null) {
            bleManager.leScanner = null;
        }
        // Rebuilds the link only when Bluetooth is on, the link is wanted (processStatus 3), a
        // target is known, the state is not 26 and no connect is in progress. This keeps repeated
        // Bluetooth changes from starting parallel connects.
        if (bluetoothController != null && bluetoothController.isBluetoothEnabled()
                && processStatus == 3 && targetSerial != null && state != 26 && connectState != LINK_CONNECTING) {
            connectDevice(targetSerial);
        }
    }

    public final BluetoothDevice getDevice() {
        return characteristics != null ? characteristics.device : null;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A null message is treated as what 0 and falls through to default.
        int what = msg != null ? msg.what : 0;
        CharacteristicHolder holder = characteristics;
        switch (what) {
            case MSG_BLUETOOTH_OFF:
                // Acts only if Bluetooth is still off when the message runs. If it came back on in
                // the meantime, the link is left alone.
                if (bluetoothController == null || !bluetoothController.isBluetoothEnabled()) {
                    Logger.warn(TAG, "Bluetooth still off, link lost");
                    stopScan();
                    if (bleManager != null && bleManager.gatt != null) {
                        bleManager.gatt.close();
                        bleManager.gatt = null;
                    }
                    if (holder != null) {
                        holder.gatt = null;
                    }
                    // Both references to the connection are cleared before state 27, which also
                    // returns connectState to LINK_IDLE so that refresh can reconnect later.
                    setState(27);
                }
                break;
            case MSG_CONNECT: {
                String serial = targetSerial;
                // When no target serial has been set, the serial of the current measurement file
                // is used. If neither exists, no connect is attempted.
                if (serial == null && context != null) {
                    MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                    serial = info != null ? info.getSerialNumber() : null;
                }
                if (serial != null) {
                    connectDevice(serial);
                }
                break;
            }
            case MSG_DISCOVER: {
                BluetoothGatt gatt = holder != null ? holder.gatt : null;
                if (gatt != null) {
                    gatt.discoverServices();
                }
                break;
            }
            case MSG_ENABLE_NOTIFY: {
                BluetoothGatt gatt = holder != null ? holder.gatt : null;
                if (gatt == null) {
                    break;
                }
                CardioController cardio = controller;
                PacketPipeline pipeline = cardio != null ? cardio.sensorSession : null;
                // The parser is started before notifications are enabled, so packets notified
                // right after enabling already have a parser.
                if (pipeline != null) {
                    pipeline.startParser();
                }
                // The command-response and report characteristics are enabled through the same
                // descriptor UUID. The write characteristic is not.
                BleManager.enableNotification(gatt, holder.notification, CCCD_UUID);
                BleManager.enableNotification(gatt, holder.reportNotification, CCCD_UUID);
                // the first command: the patch's storage is checked before its status (40979)
                if (cardio != null) {
                    // Message 22 reaches the controller's processHandler 500 ms after both enable
                    // requests are issued.
                    WeakHandler.sendDelayed(cardio.processHandler, 22, 0, 0, null, 500L);
                }
                break;
            }
            default:
                break;
        }
    }
}
