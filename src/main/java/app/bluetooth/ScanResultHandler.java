/*
 * Receives platform BLE scan results for a BleManager and reports each device with its RSSI to the
 * manager's listener. A result is forwarded only while a listener is set and the manager's
 * scanStopped flag is false, so results that arrive after stopScan are dropped.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import app.measure.scan.ScanListener;

import logging.Logger;

import java.util.List;

public final class ScanResultHandler extends ScanCallback {
    /**
     * Read on every result, so a change to the manager's listener or scanStopped takes effect from
     * the next result on.
     */
    public final BleManager manager;

    public ScanResultHandler(BleManager bleManager) {
        this.manager = bleManager;
    }

    @Override // android.bluetooth.le.ScanCallback
    public final void onBatchScanResults(List<ScanResult> list) {
        if (list == null) {
            return;
        }
        for (ScanResult scanResult : list) {
            if (scanResult != null) {
                BluetoothDevice device = scanResult.getDevice();
                int rssi = scanResult.getRssi();
                if (scanResult.getScanRecord() != null) {
                    scanResult.getScanRecord().getBytes();
                }
                ScanListener scanListener = this.manager.listener;
                // scanStopped is read for each entry, so a stop that lands partway through a batch
                // can drop the remaining entries.
                if (scanListener != null && !this.manager.scanStopped) {
                    scanListener.onDeviceFound(device, rssi);
                }
            }
        }
    }

    @Override // android.bluetooth.le.ScanCallback
    public final void onScanFailed(int errorCode) {
        // Failures are logged only while a listener is set. Any other code returns without
        // logging.
        ScanListener scanListener = this.manager.listener;
        if (scanListener != null) {
            if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
                if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                    Logger.warn("SxBluetoothManager", "onScanFailed(), FAILED_APPLICATION_REGISTRATION_FAILED");
                    return;
                }
                if (errorCode != SCAN_FAILED_INTERNAL_ERROR) {
                    if (errorCode == SCAN_FAILED_FEATURE_UNSUPPORTED) {
                        Logger.warn("SxBluetoothManager", "onScanFailed(), FAILED_FEATURE_UNSUPPORTED");
                        return;
                    }
                    return;
                }
                Logger.warn("SxBluetoothManager", "onScanFailed(), FAILED_INTERNAL_ERROR");
                return;
            }
            Logger.warn("SxBluetoothManager", "onScanFailed(), FAILED_ALREADY_STARTED");
        }
    }

    @Override // android.bluetooth.le.ScanCallback
    public final void onScanResult(int callbackType, ScanResult scanResult) {
        if (scanResult == null) {
            return;
        }
        BluetoothDevice device = scanResult.getDevice();
        int rssi = scanResult.getRssi();
        if (scanResult.getScanRecord() != null) {
            scanResult.getScanRecord().getBytes();
        }
        BleManager bleManager = this.manager;
        ScanListener scanListener = bleManager.listener;
        if (scanListener != null && !bleManager.scanStopped) {
            scanListener.onDeviceFound(device, rssi);
        }
    }
}
