// Stand-in for the MC200M ECG patch (a BLE device): plays the patch's side of the app's protocol over
// Robolectric's Bluetooth shadows, for tests.
package stub.patch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import app.packet.PacketFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The patch behind a fixed address whose last five hex digits give the measurement's serial. It
 * appears in the app's LE scans ({@link #advertise()}), accepts the app's GATT connection (the
 * service with the write, response and report characteristics), answers every command frame it is
 * written with the response of type + 1 computed from the command and its own state, and streams
 * battery and bio-signal reports ({@link #streamReports(int)}) with ECG from a simple waveform; a run
 * switches the leads off with {@link #leadOn}. Responses and reports arrive in 20-byte notifications.
 */
public final class PatchStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final String NAME = "mobiCARE-MC200M";
    public static final UUID SERVICE = UUID.fromString("9d39aa7e-7db4-4487-b995-e7043f3d53a3");
    public static final UUID WRITE = UUID.fromString("9d39ab7e-7db4-4487-b995-e7043f3d53a3");
    public static final UUID RESPONSE = UUID.fromString("9d39ac7e-7db4-4487-b995-e7043f3d53a3");
    public static final UUID REPORT = UUID.fromString("9d39ad7e-7db4-4487-b995-e7043f3d53a3");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int CHUNK = 20;
    public static final int SAMPLE_RATE = 256;

    public final String address;
    public final BluetoothDevice device;
    /** Storage left, in KB, told by GetDeviceInfo */
    public long freeSpace = 8L * 1024 * 1024;
    public int batteryMillivolts = 3900;
    public int heartRate = 75;
    public volatile boolean leadOn = true;
    public int streaming = 0, working = 0, recording = 0;
    public String measurementCode = null;
    public long startEpochSeconds = 0L;
    public long durationSeconds = 0L;
    public final Map<Integer, Integer> registers = new HashMap<>();
    /** Packet types of the commands written to the patch, in order */
    public final List<Integer> commands = new ArrayList<>();

    public BluetoothGatt gatt;
    public BluetoothGattCallback app;
    public BluetoothGattCharacteristic response, report;
    public int sequence = 0;
    public long sampleIndex = 0L;

    /** A patch whose address gives this 6-digit serial. */
    public PatchStandIn(String serial) {
        String hex = String.format("%05X", Integer.parseInt(serial.startsWith("A") ? serial.substring(1) : serial));
        address = "C0:FF:EE:0" + hex.charAt(0) + ":" + hex.substring(1, 3) + ":" + hex.substring(3, 5);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(NAME);
        shadow.setGattConnectionInterceptor(this);
    }

    /** Hands a scan result to every LE scan running now. */
    public void advertise() {
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            // The scan record is null, where a real advertisement carries one, and every running
            // scan gets the result whatever ScanFilter or settings it was started with, while
            // Android passes on only results that match a scan's filters.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -55, System.nanoTime()));
        }
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        response = notifying(RESPONSE);
        report = notifying(REPORT);
        service.addCharacteristic(response);
        service.addCharacteristic(report);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(response);
        shadow.allowCharacteristicNotification(report);
        shadow.notifyConnection(address);
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /** Drops the link as a patch out of range would. */
    public void disconnect() {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.notifyDisconnection(address);
    }

    /** Sends this many seconds of reports: a battery status and 256 ECG samples a second. */
    public void streamReports(int seconds) {
        for (int s = 0; s < seconds; s++) {
            notify(report, frame(PacketFactory.REPORT_STATUS, tlv(PacketFactory.TAG_BATTERY, le(batteryMillivolts, 2)),
                    tlv(PacketFactory.TAG_CHARGING, le(0, 1))));
            ByteArrayOutputStream ecg = new ByteArrayOutputStream();
            int beat = SAMPLE_RATE * 60 / heartRate;
            for (int i = 0; i < SAMPLE_RATE; i++, sampleIndex++) {
                int phase = (int) (sampleIndex % beat);
                // a flat line with one narrow R wave a beat; leads off give noise-free zero
                int value = !leadOn ? 0 : phase < 4 ? 250 * phase : phase < 8 ? 250 * (8 - phase) : 0;
                ecg.write(le(value, 2), 0, 2);
            }
            notify(report, frame(PacketFactory.REPORT_BIO_SIGNAL, tlv(PacketFactory.TAG_SEQUENCE, le(sampleIndex, 4)),
                    tlv(PacketFactory.TAG_LEAD, le(leadOn ? 1 : 0, 1)), tlv(PacketFactory.TAG_ECG, ecg.toByteArray())));
        }
    }

    /** Answers one command frame written by the app. */
    public void onCommand(byte[] command) {
        if (command == null || command.length < 15) {
            return;
        }
        int type = command[7] & 0xFF;
        commands.add(type);
        Map<Integer, byte[]> values = new HashMap<>();
        for (int offset = 11; offset + 3 <= command.length - 4; ) {
            int size = (int) value(command, offset + 1, 2);
            values.put(command[offset] & 0xFF, java.util.Arrays.copyOfRange(command, offset + 3, offset + 3 + size));
            offset += 3 + size;
        }
        byte[] ok = tlv(PacketFactory.TAG_ERROR_CODE, le(0, 1));
        switch (type) {
            case PacketFactory.REQ_GET_DEVICE_INFO:
                respond(type, tlv(PacketFactory.TAG_VERSION, ascii("MC200M")), tlv(PacketFactory.TAG_CAPACITY, le(16L * 1024 * 1024, 4)),
                        tlv(PacketFactory.TAG_FREE_SPACE, le(freeSpace, 4)), tlv(PacketFactory.TAG_SW_VERSION, ascii("1.0.0")),
                        tlv(PacketFactory.TAG_MAC_ADDRESS, macBytes()));
                break;
            case PacketFactory.REQ_CONTROL_SENSOR_OP:
                if (values.containsKey(PacketFactory.TAG_STREAMING)) {
                    streaming = (int) value(values.get(PacketFactory.TAG_STREAMING), 0, 2);
                    working = (int) value(values.get(PacketFactory.TAG_WORKING), 0, 2);
                }
                respond(type, tlv(PacketFactory.TAG_STREAMING, le(streaming, 2)), tlv(PacketFactory.TAG_WORKING, le(working, 2)),
                        tlv(PacketFactory.TAG_RECORDING, le(recording, 2)), ok);
                break;
            case PacketFactory.REQ_WRITE_SENSOR_REG: {
                int sensor = (int) value(values.get(PacketFactory.TAG_SENSOR_ID), 0, 2);
                int register = (int) value(values.get(PacketFactory.TAG_REGISTER_ADDRESS), 0, 2);
                registers.put(register, (int) value(values.get(PacketFactory.TAG_REGISTER_VALUE), 0, 1));
                respond(type, tlv(PacketFactory.TAG_SENSOR_ID, le(sensor, 2)), tlv(PacketFactory.TAG_REGISTER_ADDRESS, le(register, 2)), ok);
                break;
            }
            case PacketFactory.REQ_START_RECORDING: {
                // codes of the app's protocol error table (CardioMainActivity): 10 recording in progress,
                // 6 no storage, here when the free space can't hold the duration asked (1843.2 KB an hour of ECG)
                long duration = value(values.get(PacketFactory.TAG_DURATION), 0, 4);
                int error = recording != 0 ? 10 : duration / 3600.0 * 1843.2 > freeSpace ? 6 : 0;
                if (error == 0) {
                    recording = 1;
                    streaming = 1;
                    measurementCode = new String(values.get(PacketFactory.TAG_MEASUREMENT_CODE), StandardCharsets.US_ASCII);
                    startEpochSeconds = value(values.get(PacketFactory.TAG_START_EPOCH), 0, 8);
                    durationSeconds = duration;
                }
                respond(type, tlv(PacketFactory.TAG_ERROR_CODE, le(error, 1)));
                break;
            }
            case PacketFactory.REQ_STOP_RECORDING:
                respond(type, tlv(PacketFactory.TAG_ERROR_CODE, le(recording != 0 ? 0 : 8, 1)));
                recording = 0;
                break;
            case PacketFactory.REQ_GET_RECORDING_INFO: {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(startEpochSeconds * 1000L);
                byte[] time = {(byte) start.get(Calendar.YEAR), (byte) (start.get(Calendar.YEAR) >> 8),
                        (byte) (start.get(Calendar.MONTH) + 1), (byte) start.get(Calendar.DAY_OF_MONTH),
                        (byte) start.get(Calendar.HOUR_OF_DAY), (byte) start.get(Calendar.MINUTE), (byte) start.get(Calendar.SECOND)};
                long recorded = Math.max(0L, System.currentTimeMillis() / 1000L - startEpochSeconds);
                respond(type, tlv(PacketFactory.TAG_SENSOR_ID, le(1, 2)), tlv(PacketFactory.TAG_MEASUREMENT_CODE, ascii(measurementCode)),
                        tlv(PacketFactory.TAG_START_TIME, time), tlv(PacketFactory.TAG_DURATION, le(durationSeconds, 4)),
                        tlv(PacketFactory.TAG_RECORDING_TIME, le(recorded, 4)));
                break;
            }
            default:
                break;
        }
    }

    private void respond(int requestType, byte[]... tlvs) {
        notify(response, frame(requestType + 1, tlvs));
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] data) {
        for (int i = 0; i < data.length; i += CHUNK) {
            characteristic.setValue(java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + CHUNK)));
            // The app's callback is called at once on the caller's thread, whether or not the app
            // called setCharacteristicNotification or wrote the CCCD descriptor; on Android a
            // notification reaches onCharacteristicChanged only for a characteristic registered
            // that way, and the peripheral sends it only after the CCCD write enables it.
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }

    /** One frame: sync word, version, sequence, type, flags, payload length, payload, end sync word */
    public byte[] frame(int type, byte[]... tlvs) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (byte[] t : tlvs) {
            payload.write(t, 0, t.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PacketFactory.header, 0, 4);
        out.write(PacketFactory.PROTOCOL_VERSION);
        out.write(le(sequence++, 2), 0, 2);
        out.write(type);
        out.write(PacketFactory.PACKET_FLAGS);
        out.write(le(payload.size(), 2), 0, 2);
        out.write(payload.toByteArray(), 0, payload.size());
        out.write(PacketFactory.footer, 0, 4);
        return out.toByteArray();
    }

    public static byte[] tlv(int tag, byte[] value) {
        byte[] out = new byte[value.length + 3];
        out[0] = (byte) tag;
        out[1] = (byte) value.length;
        out[2] = (byte) (value.length >> 8);
        System.arraycopy(value, 0, out, 3, value.length);
        return out;
    }

    public static byte[] le(long value, int size) {
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    private static long value(byte[] data, int offset, int size) {
        long value = 0L;
        for (int i = 0; data != null && i < size && offset + i < data.length; i++) {
            value |= (long) (data[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    private static byte[] ascii(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] macBytes() {
        String[] parts = address.split(":");
        byte[] mac = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return mac;
    }

    /** Passes the link's events to the app and answers the commands it writes. */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (WRITE.equals(characteristic.getUuid())) {
                // The command is answered on the same thread right after the app's write callback
                // returns, so all its response notifications reach the app before this callback
                // ends; Android delivers GATT callbacks on its own binder threads instead.
                onCommand(characteristic.getValue());
            }
        }
    }
}
