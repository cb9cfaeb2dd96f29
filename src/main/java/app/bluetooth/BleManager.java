/*
 * Connects to a BLE patch whose serial matches the listener's target serial, and feeds the patch's
 * characteristic data into the CardioController's PacketPipeline. The GATT callback drives the
 * sequence. A connect records the gatt, sets state 19 and sends message 6 to the listener's
 * handler after 2000 ms. Service discovery caches the write, report and notification
 * characteristics, then sends message 7, or sends message 6 again after 3000 ms. Reads and changes
 * on the report and notification UUIDs set state 26 and pass bytes on under the controller's lock.
 * A disconnect closes the gatt, clears the cached characteristics and sets state 27, and stopScan
 * posts message 3 to this object's own scheduler.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.util.LogNames;

import app.cardio.CardioController;

import app.measure.scan.ScanListener;

import app.gatt.CharacteristicHolder;

import logging.Logger;
import app.util.SystemUtils;

import app.packet.PacketPipeline;

import apilogging.ApiLogger;

import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.WeakHandler;

import java.util.List;
import java.util.UUID;

public final class BleManager implements MessageHandler {
    public Context context = null;
    /**
     * Created in the constructor with this object as its MessageHandler, so messages posted here,
     * such as stopScan's message 3, reach handleMessage below.
     */
    public WeakHandler scheduler = null;
    /**
     * Receives the outcome of every GATT and scan event. Each callback copies it into a local
     * once, so a single event is handled against one listener object, and does nothing when it is
     * null.
     */
    public ScanListener listener = null;
    /**
     * Obtained once in the constructor from the system BluetoothManager. It stays null when no
     * context was given, and then getLeScanner can never produce a scanner.
     */
    public BluetoothAdapter adapter = null;
    /**
     * Filled lazily by getLeScanner and dropped by close, so the next use asks the adapter again.
     */
    public BluetoothLeScanner leScanner = null;
    /**
     * The connection this manager treats as current. closeDevice, close and disconnectGatt clear
     * it, and so do the disconnect callbacks, when the address or the object matches.
     */
    public BluetoothGatt gatt = null;
    public ScanResultHandler scanCallback = null;
    public boolean scanning = false;
    /**
     * Set by stopScan before the platform scan is stopped. ScanResultHandler forwards no found
     * device while it is true.
     */
    public boolean scanStopped = false;
    public BluetoothDevice bluetoothDevice = null;
    public BluetoothAdapter.LeScanCallback connectCallback = null;
    /**
     * Handles every event of a connection opened with this callback. The listener's state and
     * handler messages decide what happens next, so each branch below changes the listener rather
     * than returning anything.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override // android.bluetooth.BluetoothGattCallback
        public final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            super.onCharacteristicChanged(bluetoothGatt, bluetoothGattCharacteristic);
            ScanListener localListener = listener;
            if (localListener != null) {
                String gattAddress = bluetoothGatt.getDevice().getAddress();
                String characteristicUuid = bluetoothGattCharacteristic.getUuid().toString();
                // Stays null when the characteristic carries no value, so the length checks below
                // keep an absent or empty payload away from the pipeline.
                byte[] value = (bluetoothGattCharacteristic == null || bluetoothGattCharacteristic.getValue() == null) ? null : bluetoothGattCharacteristic.getValue();
                // Events without an address or a UUID are logged and dropped before any state
                // change.
                if (gattAddress == null || characteristicUuid == null) {
                    Logger.warn("SxBluetoothManager", "onCharacteristicChanged(), Invalid receive [macAddress:" + gattAddress + "] [uuid:" + characteristicUuid + "]");
                    return;
                }
                // Only the UUIDs that discovery stores as reportNotification and notification are
                // handled. A change on any other characteristic, including the write
                // characteristic, is ignored.
                if (CommonUtils.equalsText(characteristicUuid, "9d39ad7e-7db4-4487-b995-e7043f3d53a3") || CommonUtils.equalsText(characteristicUuid, "9d39ac7e-7db4-4487-b995-e7043f3d53a3")) {
                    // The first data from the patch moves the listener to state 26 after
                    // cancelling its pending work. Later events find state 26 already set and skip
                    // this, so pending work is not cancelled again.
                    if (localListener.state != 26) {
                        localListener.cancelPending();
                        localListener.setState(26);
                    }
                    // Report packets go to onReportReceived, and notification packets go to
                    // onNotificationReceived. The two paths are otherwise identical.
                    if (CommonUtils.equalsText(characteristicUuid, "9d39ad7e-7db4-4487-b995-e7043f3d53a3")) {
                        CardioController cardio = localListener.controller;
                        if (cardio != null) {
                            bluetoothGatt.getDevice();
                            // Feeding happens under the controller's monitor, so delivery is
                            // serialized with any other code that locks the same controller, and
                            // sensorSession is read inside the lock.
                            synchronized (cardio) {
                                // A null or zero-length value is never forwarded. For example, an
                                // empty array leaves the pipeline untouched, while a single byte
                                // is passed on.
                                if (value != null && value.length >= 1) {
                                    PacketPipeline pipeline = cardio.sensorSession;
                                    if (pipeline != null) {
                                        pipeline.onReportReceived(value);
                                    }
                                }
                            }
                        }
                    } else {
                        CardioController cardio = localListener.controller;
                        if (cardio != null) {
                            bluetoothGatt.getDevice();
                            synchronized (cardio) {
                                if (value != null && value.length >= 1) {
                                    PacketPipeline pipeline = cardio.sensorSession;
                                    if (pipeline != null) {
                                        pipeline.onNotificationReceived(value);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
            super.onCharacteristicRead(bluetoothGatt, bluetoothGattCharacteristic, status);
            ScanListener localListener = listener;
            if (localListener != null) {
                String gattAddress = bluetoothGatt.getDevice().getAddress();
                String characteristicUuid = bluetoothGattCharacteristic.getUuid().toString();
                byte[] csafsfs = (bluetoothGattCharacteristic == null || bluetoothGattCharacteristic.getValue() == null) ? null : bluetoothGattCharacteristic.getValue();
                // Unlike onCharacteristicChanged, a read also needs a non-null value and status 0
                // (GATT_SUCCESS). A failure is logged with its status name and dropped.
                if (gattAddress == null || characteristicUuid == null || csafsfs == null || status != 0) {
                    Logger.warn("SxBluetoothManager", "onCharacteristicRead(), Invalid receive [macAddress:" + gattAddress + "] [uuid:" + characteristicUuid + "] [status:" + LogNames.gattStatusName(status) + "]");
                    return;
                }
                // A read of any other characteristic returns here, before the listener's state is
                // touched.
                if (!CommonUtils.equalsText(characteristicUuid, "9d39ad7e-7db4-4487-b995-e7043f3d53a3")) { if (!CommonUtils.equalsText(characteristicUuid, "9d39ac7e-7db4-4487-b995-e7043f3d53a3")) { return; } }
                if (localListener.state != 26) {
                    localListener.cancelPending();
                    localListener.setState(26);
                }
                // Same routing as onCharacteristicChanged: the report UUID goes to
                // onReportReceived, and otherwise the notification UUID goes to
                // onNotificationReceived.
                if (CommonUtils.equalsText(characteristicUuid, "9d39ad7e-7db4-4487-b995-e7043f3d53a3")) {
                    CardioController cardio = localListener.controller;
                    if (cardio != null) {
                        bluetoothGatt.getDevice();
                        synchronized (cardio) {
                            // csafsfs is already known to be non-null here, so only its length is
                            // checked.
                            if (csafsfs.length >= 1) {
                                PacketPipeline pipeline = cardio.sensorSession;
                                if (pipeline != null) {
                                    pipeline.onReportReceived(csafsfs);
                                }
                            }
                        }
                    }
                } else {
                    CardioController cardio = localListener.controller;
                    if (cardio != null) {
                        bluetoothGatt.getDevice();
                        synchronized (cardio) {
                            if (csafsfs.length >= 1) {
                                PacketPipeline pipeline = cardio.sensorSession;
                                if (pipeline != null) {
                                    pipeline.onNotificationReceived(csafsfs);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
            super.onCharacteristicWrite(bluetoothGatt, bluetoothGattCharacteristic, status);
            ScanListener localListener = listener;
            if (localListener != null) {
                String gattAddress = bluetoothGatt.getDevice().getAddress();
                String characteristicUuid = bluetoothGattCharacteristic.getUuid().toString();
                byte[] value = (bluetoothGattCharacteristic == null || bluetoothGattCharacteristic.getValue() == null) ? null : bluetoothGattCharacteristic.getValue();
                // A completed write forwards no data. Its only effect is moving the listener to
                // state 26 when the written characteristic has the report or notification UUID. A
                // write to the write characteristic changes nothing.
                if (gattAddress == null || characteristicUuid == null || value == null || status != 0) {
                    Logger.warn("SxBluetoothManager", "onCharacteristicWrite(), Invalid receive [macAddress:" + gattAddress + "] [uuid:" + characteristicUuid + "] [status:" + LogNames.gattStatusName(status) + "]");
                } else if ((CommonUtils.equalsText(characteristicUuid, "9d39ad7e-7db4-4487-b995-e7043f3d53a3") || CommonUtils.equalsText(characteristicUuid, "9d39ac7e-7db4-4487-b995-e7043f3d53a3")) && localListener.state != 26) {
                    localListener.cancelPending();
                    localListener.setState(26);
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            String currentAddress;
            String gattAddress;
            String deviceName;
            Logger.info("SxBluetoothLE", new StringBuilder("onConnectionStateChange() [status:").append(LogNames.connectionStateName(status)).append("] [newState:").append(LogNames.connectionStateName(newState)).append("]").toString());
            // newState 0 is BluetoothProfile.STATE_DISCONNECTED. The reported gatt is closed
            // first, then the stored one if it has the same address.
            if (newState == 0) {
                try {
                    if (bluetoothGatt != null) {
                        if (bluetoothGatt.getServices() != null) {
                            bluetoothGatt.getServices().clear();
                        }
                        bluetoothGatt.close();
                    }
                    BluetoothGatt currentGatt = gatt;
                    if (currentGatt != null) {
                        if (currentGatt.getDevice() != null) {
                            currentAddress = gatt.getDevice().getAddress();
                        } else {
                            currentAddress = null;
                        }
                        if (bluetoothGatt == null || bluetoothGatt.getDevice() == null) {
                            gattAddress = null;
                        } else {
                            gattAddress = bluetoothGatt.getDevice().getAddress();
                        }
                        // If either address is unknown, the stored gatt is kept here. The object
                        // comparison in the listener branch below can still clear it.
                        if (gattAddress != null && currentAddress != null) {
                            // Release the stored GATT only when it belongs to the disconnected device
                            if (gattAddress.equalsIgnoreCase(currentAddress)) {
                                if (gatt != null) {
                                    if (gatt.getServices() != null) {
                                        gatt.getServices().clear();
                                    }
                                    gatt.close();
                                }
                                gatt = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ScanListener localListener = listener;
            if (localListener != null) {
                if (bluetoothGatt != null) {
                    CommonUtils.nowMillis();
                    if (bluetoothGatt.getDevice() != null) {
                        deviceName = bluetoothGatt.getDevice().getName();
                    } else {
                        deviceName = null;
                    }
                    String deviceAddress = bluetoothGatt.getDevice().getAddress();
                    // The serial is derived from the MAC address and compared with the listener's
                    // targetSerial, both as is and with an "A" prefix added.
                    String patchSerial = SystemUtils.getSerialNumber(deviceAddress);
                    Logger.info("SxBluetoothManager", "onConnectionStateChange(), [name:" + deviceName + "] [patchSerial:" + patchSerial + "] [newState:" + LogNames.connectionStateName(newState) + "] [processStatus:" + Logger.processStatusName(localListener.processStatus) + "]");
                    // 3 (STATE_DISCONNECTING) only cancels pending work, 2 (STATE_CONNECTED) runs
                    // the serial check, and 0 runs the cleanup below. 1 (STATE_CONNECTING) reaches
                    // no branch.
                    if (newState != 0) {
                        if (newState != 2) {
                            if (newState == 3) {
                                localListener.cancelPending();
                            }
                        } else {
                            // A connect is accepted only if patchSerial equals targetSerial
                            // directly or in the "A" + ... form. Any other device is logged
                            // and left alone.
                            if (!CommonUtils.equalsText(patchSerial, localListener.targetSerial) && !CommonUtils.equalsText("A" + patchSerial, localListener.targetSerial)) {
                                Logger.warn("SxBluetoothManager", "onConnectionStateChange(), Another device ignore");
                            } else {
                                localListener.cancelPending();
                                CharacteristicHolder characteristicHolder = localListener.characteristics;
                                // A matching connect only advances while processStatus is 3.
                                // Otherwise it is logged, and the listener's state is left
                                // unchanged even though its pending work was cancelled.
                                if (localListener.processStatus == 3) {
                                    // lastTime is reset to 0 and the gatt is put in the
                                    // characteristic holder, so later steps find the connection
                                    // there.
                                    localListener.lastTime = 0L;
                                    if (characteristicHolder != null) {
                                        characteristicHolder.gatt = bluetoothGatt;
                                    }
                                    localListener.setState(19);
                                    // Message 6 reaches the listener's handler after 2000 ms.
                                    // onServicesDiscovered sends the same message 6 as its retry
                                    // when the notification characteristic is missing.
                                    WeakHandler.sendDelayed(localListener.handler, 6, 0, 0, null, 2000L);
                                } else {
                                    Logger.warn("SxBluetoothManager", "onConnectionStateChange(), Processing stop.");
                                }
                            }
                        }
                    } else {
                        // On disconnect, scanning stops and the manager's gatt is disconnected and
                        // cleared when it is the reported one, closed above; it may already be null
                        // from the address match above, and another device's gatt is kept. Every
                        // cached characteristic is dropped, so none from the closed link is
                        // reused. The state then becomes 27.
                        localListener.cancelPending();
                        // The scan is stopped on any disconnect, even when the disconnected gatt
                        // is not the manager's own.
                        BleManager bleManager = localListener.bleManager;
                        if (bleManager != null) {
                            bleManager.stopScan();
                            BluetoothGatt managerGatt = bleManager.gatt;
                            if (managerGatt == bluetoothGatt) {
                                managerGatt.disconnect();
                                bleManager.gatt = null;
                            }
                        }
                        CharacteristicHolder characteristicHolder = localListener.characteristics;
                        if (characteristicHolder != null) {
                            characteristicHolder.device = null;
                            characteristicHolder.gatt = null;
                            characteristicHolder.reportNotification = null;
                            characteristicHolder.notification = null;
                            characteristicHolder.writeCharacteristic = null;
                        }
                        localListener.setState(27);
                    }
                }
            }
            // The superclass is called after the listener has been updated, whereas the other
            // handlers call it first.
            super.onConnectionStateChange(bluetoothGatt, status, newState);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
            super.onDescriptorRead(bluetoothGatt, bluetoothGattDescriptor, status);
            ScanListener localListener = listener;
            // The descriptor and status are not used. This only logs when processing has stopped,
            // that is, when processStatus is not 3.
            if (localListener != null && localListener.processStatus != 3) {
                Logger.warn("SxBluetoothManager", "onDescriptorRead(), Processing stop.");
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
            super.onDescriptorWrite(bluetoothGatt, bluetoothGattDescriptor, status);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
            super.onMtuChanged(bluetoothGatt, mtu, status);
            // The new MTU is only logged, at warn level, and status is not checked.
            Logger.warn("SxBluetoothLE", "New MTU is " + mtu);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
            super.onReadRemoteRssi(bluetoothGatt, rssi, status);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int status) {
            super.onReliableWriteCompleted(bluetoothGatt, status);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            super.onServicesDiscovered(bluetoothGatt, status);
            ScanListener localListener = listener;
            if (localListener != null) {
                Log.d("avery", "onServicesDiscovered");
                if (bluetoothGatt != null) {
                    // Discovery results are used only while processStatus is 3, and only for the
                    // target serial, the same rule that a connect follows.
                    if (localListener.processStatus != 3) {
                        Logger.warn("SxBluetoothManager", "onServicesDiscovered(), Processing stop.");
                    } else {
                        String patchSerial = SystemUtils.getSerialNumber(bluetoothGatt.getDevice().getAddress());
                        Logger.info("SxBluetoothManager", "onServicesDiscovered(), [patchSerial:" + patchSerial + "] [processStatus:" + Logger.processStatusName(localListener.processStatus) + "]");
                        if (!CommonUtils.equalsText(patchSerial, localListener.targetSerial) && !CommonUtils.equalsText("A" + patchSerial, localListener.targetSerial)) {
                            Logger.warn("SxBluetoothManager", "onServicesDiscovered(), Another device ignore");
                        } else {
                            // State 20 is set before the services are walked, whatever they turn
                            // out to contain.
                            localListener.cancelPending();
                            localListener.setState(20);
                            CharacteristicHolder characteristicHolder = localListener.characteristics;
                            if (characteristicHolder != null) {
                                characteristicHolder.gatt = bluetoothGatt;
                            }
                            // found becomes true only when a notification characteristic is in the
                            // holder. The write and report characteristics are not required for
                            // the next step.
                            boolean found = false;
                            List<BluetoothGattService> services = bluetoothGatt.getServices();
                            if (services != null) {
                                // index counts every service, including those without a UUID, so
                                // the logged indexes start at 1 and can skip numbers.
                                int index = 0;
                                for (BluetoothGattService service : services) {
                                    index++;
                                    if (service.getUuid() == null) {
                                        continue;
                                    }
                                    Logger.info("SxBluetoothManager", String.format(new StringBuilder("BluetoothGattService[").append(index).append("] : [uuid:").append(service.getUuid().toString()).append("]").toString()));
                                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                        if (characteristic != null && characteristic.getUuid() != null) {
                                            String characteristicUuid = characteristic.getUuid().toString();
                                            Logger.info("SxBluetoothManager", String.format("BluetoothGattCharacteristic = [uuid:" + characteristicUuid + "]"));
                                            // Each match overwrites its slot in the holder, so if
                                            // a UUID appears in several services, the last one in
                                            // service order is kept.
                                            if (CommonUtils.equalsText(characteristicUuid, "9d39ab7e-7db4-4487-b995-e7043f3d53a3")) {
                                                Logger.info("SxBluetoothManager", "set write");
                                                CharacteristicHolder holder = localListener.characteristics;
                                                if (holder != null) {
                                                    holder.writeCharacteristic = characteristic;
                                                }
                                                continue;
                                            }
                                            if (CommonUtils.equalsText(characteristicUuid, "9d39ad7e-7db4-4487-b995-e7043f3d53a3")) {
                                                Logger.info("SxBluetoothManager", "set report noti");
                                                CharacteristicHolder holder = localListener.characteristics;
                                                if (holder != null) {
                                                    holder.reportNotification = characteristic;
                                                }
                                                continue;
                                            }
                                            if (CommonUtils.equalsText(characteristicUuid, "9d39ac7e-7db4-4487-b995-e7043f3d53a3")) {
                                                Logger.info("SxBluetoothManager", "set noti");
                                                CharacteristicHolder holder = localListener.characteristics;
                                                if (holder != null) {
                                                    holder.notification = characteristic;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The holder's slots are not emptied before the walk, so a
                                // notification characteristic still held from before also counts
                                // as found.
                                CharacteristicHolder holder = localListener.characteristics;
                                if (holder != null && holder.notification != null) {
                                    found = true;
                                }
                            }
                            Log.d("avery", "makeGattCharacteristicNotification : " + found);
                            // When found, message 7 is sent after 2000 ms. When not found, an
                            // error is logged and message 6 is sent again after 3000 ms.
                            if (found) {
                                WeakHandler.sendDelayed(localListener.handler, 7, 0, 0, null, 2000L);
                            } else {
                                Logger.error("SxBluetoothManager", new StringBuilder("onServicesDiscovered(), Not found service. Retry discoverService [processStatus:").append(Logger.processStatusName(localListener.processStatus)).append("]").toString());
                                WeakHandler.sendDelayed(localListener.handler, 6, 0, 0, null, 3000L);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns on local notifications for the characteristic, then writes ENABLE_NOTIFICATION_VALUE
     * to its descriptor with the given UUID. It returns false for a null argument, a refused
     * setCharacteristicNotification or a null characteristic UUID. After that, the result is
     * setValue's return. The writeDescriptor result is not checked, and a missing descriptor
     * leaves the result true.
     */
    public static boolean enableNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, UUID uuid) {
        String characteristicUuid;
        String descriptorUuid = null;
        if (bluetoothGatt == null || bluetoothGattCharacteristic == null || uuid == null) {
            Logger.warn("SxBluetoothLE", "setCharacteristicNotification() parameter is null");
            return false;
        }
        boolean characteristicNotification = bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
        if (!characteristicNotification) {
            Logger.warn("SxBluetoothLE", "setCharacteristicNotification() set fail");
            return false;
        }
        UUID characteristicUuidValue = bluetoothGattCharacteristic.getUuid();
        if (characteristicUuidValue != null) {
            characteristicUuid = bluetoothGattCharacteristic.getUuid().toString();
        } else {
            characteristicUuid = null;
        }
        if (characteristicUuid == null) {
            Logger.warn("SxBluetoothLE", "setCharacteristicNotification() characteristicUuid is null");
            return false;
        }
        BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(uuid);
        if (descriptor != null) {
            try {
                // If setValue or writeDescriptor throws, the exception is printed and the result
                // keeps its last assigned value, true from setCharacteristicNotification or
                // setValue's return.
                characteristicNotification = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
                if (descriptor.getUuid() != null) {
                    descriptorUuid = descriptor.getUuid().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.info("SxBluetoothLE", "[ret:" + characteristicNotification + "] [enabled:true] [characteristicUuid:" + characteristicUuid + "] [descriptorUuid:" + descriptorUuid + "]");
        return characteristicNotification;
    }

    /** Disconnects and closes the stored gatt of this device. */
    public final synchronized void closeDevice(BluetoothDevice device) {
        BluetoothGatt current = this.gatt;
        // Matching is by address, ignoring case. A null device, no stored gatt or a stored gatt
        // without a device leaves everything as it is.
        if (device != null && current != null && current.getDevice() != null
                && device.getAddress().equalsIgnoreCase(current.getDevice().getAddress())) {
            current.disconnect();
            current.close();
            this.gatt = null;
        }
    }

    /** Closes the stored gatt and drops the scanner. */
    public final synchronized void close() {
        if (this.gatt != null) {
            this.gatt.close();
            this.gatt = null;
        }
        // getLeScanner fetches a new scanner from the adapter on its next call.
        this.leScanner = null;
    }

    /**
     * Clears pending scheduler messages through WeakHandler.removeMessages with the codes 1, 2 and
     * 3. stopScan calls this before posting its own message 3.
     */
    public final void reset() {
        WeakHandler.removeMessages(scheduler, 1, 2, 3);
    }

    /**
     * Disconnects the given gatt without closing it, and clears the stored gatt when it has the
     * same address. It returns false only for a null gatt and otherwise true, whatever disconnect
     * does. Name, address and type are read before disconnecting, for the log line.
     */
    public final synchronized boolean disconnectGatt(BluetoothGatt bluetoothGatt) {
        String currentAddress;
        boolean sameDevice;
        String name;
        int type;
        String address;
        if (bluetoothGatt == null) {
            Logger.warn("SxBluetoothLE", "gattDisconnect() gatt is null");
            return false;
        }
        if (bluetoothGatt.getDevice() != null) {
            name = bluetoothGatt.getDevice().getName();
            address = bluetoothGatt.getDevice().getAddress();
            type = bluetoothGatt.getDevice().getType();
        } else {
            name = null;
            type = BluetoothDevice.DEVICE_TYPE_UNKNOWN;
            address = null;
        }
        // Only disconnect is called here. onConnectionStateChange closes the reported gatt when it
        // sees newState 0.
        bluetoothGatt.disconnect();
        BluetoothGatt currentGatt = gatt;
        if (currentGatt != null) {
            if (currentGatt.getDevice() != null) {
                currentAddress = gatt.getDevice().getAddress();
            } else {
                currentAddress = null;
            }
            // When the stored gatt belongs to another device, or either address is unknown, it is
            // kept.
            if (address == null || currentAddress == null) {
                sameDevice = false;
            } else {
                sameDevice = address.equalsIgnoreCase(currentAddress);
            }
            if (sameDevice) {
                gatt = null;
            }
        }
        Logger.info("SxBluetoothLE", "gattDisconnect(), [ret:true] [name:" + name + "] [mac:" + address + "] [type:" + LogNames.deviceTypeName(type) + "]");
        return true;
    }

    /**
     * Caches the adapter's LE scanner. It returns null while there is no adapter or the adapter
     * gives none, and it asks again on each call until one is obtained.
     */
    public final BluetoothLeScanner getLeScanner() {
        if (this.leScanner == null) {
            BluetoothAdapter bluetoothAdapter = this.adapter;
            if (bluetoothAdapter != null) {
                this.leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
        return this.leScanner;
    }

    /**
     * Marks the scan stopped first, so ScanResultHandler drops results that arrive during or after
     * the stop. It then clears pending scheduler messages and posts message 3 after 10 ms, which
     * handleMessage logs as SCAN_OFF.
     */
    public final synchronized void stopScan() {
        this.scanStopped = true;
        Logger.info("SxBluetoothLE", "stopScan(), [isScanning:" + this.scanning + "]");
        this.scanning = false;
        reset();
        WeakHandler.sendDelayed(this.scheduler, 3, 0, 0, null, 10L);
        // The platform scan is stopped last, and any exception from it is printed, not thrown, so
        // the flag and the message above are already in place.
        try {
            BluetoothLeScanner scanner = getLeScanner();
            if (scanner != null) {
                scanner.stopScan(this.scanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the value on the characteristic and queues the write. It returns false for any null
     * argument, and otherwise the platform's writeCharacteristic result. For a gatt using
     * gattCallback, the outcome arrives later in onCharacteristicWrite.
     */
    public final synchronized boolean writeCharacteristic2(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] data) {
        if (bluetoothGatt == null) {
            Logger.warn("SxBluetoothLE", "writeCharacteristic() gatt is null");
            return false;
        }
        if (bluetoothGattCharacteristic == null) {
            Logger.warn("SxBluetoothLE", "writeCharacteristic() characteristic is null");
            return false;
        }
        if (data == null) {
            Logger.warn("SxBluetoothLE", "writeCharacteristic() data is null");
            return false;
        }
        bluetoothGattCharacteristic.setValue(data);
        return bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
    }

    @Override // app.util.MessageHandler
    public final void handleMessage(Message msg) {
        int what = msg != null ? msg.what : 0;
        int arg1 = msg != null ? msg.arg1 : 0;
        if (what == 3) {
            ScanListener localListener = this.listener;
            if (localListener != null) {
                String statusText = arg1 != 0 ? arg1 != 1 ? "Unknown" : "SCAN_ON" : "SCAN_OFF";
                Logger.debug("SxBluetoothManager", "onBluetoothScanStatus() [status:" + statusText + "]");
                if (arg1 != 0) {
                    if (arg1 == 1 && localListener.characteristics != null) {
                        CommonUtils.currentMillis();
                    }
                } else if (localListener.characteristics != null) {
                    CommonUtils.currentMillis();
                }
                CardioController controller = localListener.controller;
                if (controller != null) {
                    int processStatus = controller.processStatus;
                    // The scan status goes to ApiLogger only while the controller's processStatus
                    // is within 1 to 4 and ApiLogger is enabled. For example, processStatus 0 or 5
                    // sends nothing.
                    if (!(processStatus < 1 || processStatus > 4 || !ApiLogger.isEnabled())) {
                        ApiLogger.send(null, 40978, arg1, 0);
                    }
                }
            }
        }
    }

    /**
     * With a null context, only connectCallback, context and listener are set, and scheduler,
     * adapter, scanCallback and leScanner stay null.
     */
    public BleManager(Context context, ScanListener scanListener) {
        // Legacy scan callback, kept for release()
        this.connectCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                ScanListener localListener = listener;
                if (localListener != null) {
                    localListener.onDeviceFound(bluetoothDevice, rssi);
                }
            }
        };
        this.context = context;
        this.listener = scanListener;
        if (context != null) {
            // Each null check creates a member at most once, in the order scheduler, adapter, scan
            // callback, then scanner. The scanner comes last because getLeScanner needs the
            // adapter.
            if (this.scheduler == null) {
                this.scheduler = new WeakHandler(this);
            }
            if (this.adapter == null) {
                this.adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            }
            if (this.scanCallback == null) {
                this.scanCallback = new ScanResultHandler(this);
            }
            getLeScanner();
        }
    }
}
