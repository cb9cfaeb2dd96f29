/*
 * Robolectric tests that drive the device link end to end. A real CardioController talks through
 * ApiLogger's Messenger pair to this test, which plays the bound screen, while PatchStandIn
 * answers over the shadow Bluetooth stack and ApiStandIn serves the API. Most tests first write a
 * current measurement, start the controller, scan and connect, and then wait on the main looper
 * for the message codes a screen would get. Other tests cover the service lifecycle on their own.
 * The frame parser is checked directly on hand-built byte frames.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.JsonObject;
import com.zenrenor.api.mc200m.object.MeasurementInfo;

import org.junit.After;
import org.junit.Before;

import apilogging.ApiLogger;
import app.bluetooth.BleManager;
import app.cardio.CardioController;
import app.util.CommonUtils;
import packet.GetRecordingInfoResPacket;
import stub.api.ApiStandIn;

import java.math.BigDecimal;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.packet.Frame;
import app.packet.PacketFactory;
import app.packet.RingBuffer;
import app.storage.StoragePaths;
import com.zenrenor.service.hcardio.esus.SxCardioService;
import stub.patch.PatchStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device link: service, controller, BLE, packet protocol and USB cradle. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private static final String CODE = "M20261216001";
    private static final String SERIAL = "123456";

    /**
     * Copies of the messages the controller sent to the screen Messenger, in arrival order; await
     * searches this list.
     */
    private final List<Message> received = new ArrayList<>();
    /**
     * Statuses passed to the controller's constructor callback, checked in order, e.g. 1 then 2
     * after scanning and connecting.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private Application app;
    private ApiStandIn api;
    private CardioController controller;
    private PatchStandIn patch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth and location permissions, marks Bluetooth present and enables the
        // adapter, so scanning and connecting can run in the shadow environment.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        api = ApiStandIn.start(0);
        // Cleared so that the ApiLogger instance read in startController is the one made for this
        // test's controller.
        ApiLogger.instance = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Tests that only start the service never build a controller, so they leave it null
            // and skip release.
            controller.release();
        }
        ApiStandIn.stop();
    }

    /** The current measurement (status 0 or 1) that started hoursAgo and lasts 24 h. */
    private void measurement(int status, int hoursAgo, BigDecimal weight) {
        MeasurementInfo info = new MeasurementInfo();
        info.setMeasurementCode(CODE);
        info.setSerialNumber(SERIAL);
        info.setMeasurementStatus(status);
        info.setDuration(24);
        info.setWeight(weight);
        // hoursAgo moves the start back, e.g. 25 gives a start 25 h ago and an end 1 h ago, so the
        // 24 h window has already passed.
        long start = System.currentTimeMillis() - hoursAgo * 3600000L;
        info.setStartDateTime(CommonUtils.formatDateTime(start));
        info.setEndDateTime(CommonUtils.formatDateTime(start + 24 * 3600000L));
        // The measurement is stored locally as the current one and seeded on the API with the same
        // code and serial.
        MeasurementInfo.setCurrentMeasurementInfoFile(app, info);
        JsonObject seed = new JsonObject();
        seed.addProperty("measurementCode", CODE);
        seed.addProperty("serialNumber", SERIAL);
        api.seedMeasurement(seed.toString());
    }

    /** The controller as the service builds it, with this test as the bound screen. */
    private void startController() {
        controller = new CardioController(app, (status, code) -> statuses.add(status));
        // Replaces the screen-side Messenger with one that copies each message, since a delivered
        // Message is recycled after handleMessage returns.
        ApiLogger.instance.listener = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
        // Set by hand because no bindService call takes place here.
        ApiLogger.instance.bound = true;
    }

    /** A request from the screens through the service's Messenger. */
    private void request(int what, int arg1, Object obj) throws Exception {
        // Passes what, arg1 and obj, with arg2 always 0, to the controller's service Messenger, as
        // a bound screen would.
        ApiLogger.instance.service.send(Message.obtain(null, what, arg1, 0, obj));
    }

    /** Runs the main looper (and so the handlers' delays) until the screens got this message. */
    private Message await(int what, int arg1) throws Exception {
        // Polls up to 300 rounds, about 30 s of looper time. Each round advances the looper clock
        // by 100 ms and sleeps 10 ms so background threads can post; a negative arg1 matches any
        // arg1.
        for (int i = 0; i < 300; i++) {
            for (Message msg : received) {
                if (msg.what == what && (arg1 < 0 || msg.arg1 == arg1)) {
                    return msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + "/" + arg1 + " in " + received.size());
    }

    /** Scans for the patch, connects it and turns its stream on, as the scan and connect screens do. */
    private void scanAndConnect() throws Exception {
        patch = new PatchStandIn(SERIAL);
        // Code 4097 is sent twice: first with arg1 1, then with arg1 2 once 41474 has arrived. The
        // patch only advertises after idle has let the first request be handled.
        request(4097, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        patch.advertise();
        await(41474, -1);
        request(4097, 2, null);
        // Returns only once 41475 with arg1 26, 40979 with arg1 1 and any 40993 have all been
        // received; await does not check their order.
        await(41475, 26);
        await(40979, 1);
        await(40993, -1);
    }

    @Test
    public void scanFindsThePatchAndConnectsItsStream() throws Exception {
        measurement(0, 0, null);
        startController();
        scanAndConnect();
        assertEquals(Arrays.asList(1, 2), statuses);
        // GetDeviceInfo, status query, stream on
        assertEquals(Arrays.asList(4, 10, 10), patch.commands);
        assertEquals(1, patch.streaming);
        assertEquals(5, patch.working);
    }

    @Test
    public void startRecordingReachesThePatchAndTheScreensGetTheRecordingInfo() throws Exception {
        measurement(0, 0, new BigDecimal("8.5"));
        startController();
        scanAndConnect();
        request(4614, 4, null);
        GetRecordingInfoResPacket info = (GetRecordingInfoResPacket) await(40976, -1).obj;
        assertEquals(CODE, info.measurementCode);
        assertEquals(21600, info.recDuration);
        assertNotNull(await(40984, -1).obj);
        // a light patient's sensor register is written before the recording starts
        assertEquals(Integer.valueOf(4), patch.registers.get(0xF000));
        assertEquals(CODE, patch.measurementCode);
        assertEquals(1, patch.recording);
        // the recording control's stop
        request(4614, 2, null);
        // Polls at most 100 rounds of 100 ms looper time for the patch to leave recording, with no
        // real sleep.
        for (int i = 0; i < 100 && patch.recording == 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, patch.recording);
    }

    @Test
    public void bioSignalGivesHeartRateAndLeadOffIsUploaded() throws Exception {
        measurement(0, 0, null);
        startController();
        scanAndConnect();
        // After six streamed reports the heart rate must arrive as arg1 of 40977, between 70 and
        // 80.
        patch.streamReports(6);
        int bpm = await(40977, -1).arg1;
        assertTrue("bpm " + bpm, bpm >= 70 && bpm <= 80);
        // With the lead off, one more report must lead to an uploaded device-status row with
        // statusType 1 and status 3, polled as in await.
        patch.leadOn = false;
        patch.streamReports(1);
        JsonObject leadOff = null;
        for (int i = 0; i < 300 && leadOff == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (JsonObject row : api.held(ApiStandIn.DEVICE_STATUS, CODE)) {
                if (row.get("statusType").getAsInt() == 1 && row.get("status").getAsInt() == 3) {
                    leadOff = row;
                }
            }
        }
        assertNotNull(leadOff);
        // The lead-off row must carry the patch's MAC address, and a row with statusType 2 and
        // status 3900 must also have been posted.
        assertEquals(patch.address, leadOff.get("macAddress").getAsString());
        boolean battery = false;
        for (JsonObject row : api.held(ApiStandIn.DEVICE_STATUS, CODE)) {
            battery |= row.get("statusType").getAsInt() == 2 && row.get("status").getAsInt() == 3900;
        }
        assertTrue(battery);
    }

    @Test
    public void networkCheckPingsTheServer() throws Exception {
        measurement(0, 0, null);
        startController();
        final List<Boolean> results = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        // The callback travels as obj and records the thread it runs on, which must be the main
        // looper's thread.
        request(4616, 0, (app.cardio.NetworkStatusCallback) ok -> {
            threads.add(Thread.currentThread());
            results.add(ok);
        });
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(true), results);
        // the ping ran on the IO scheduler, its answer came back on the main looper
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), threads);
    }

    @Test
    public void serviceRunsInForegroundAndSetsItsRestartAlarmWhileMeasuring() throws Exception {
        // A status-1 measurement begun an hour ago, with the process start marked for the serial,
        // is what the service finds when it starts.
        measurement(1, 1, null);
        StoragePaths.markProcessStart(app, SERIAL);
        ServiceController<SxCardioService> service = Robolectric.buildService(SxCardioService.class).create()
                .startCommand(0, 1);
        // The started service must be in the foreground with a notification, and must both bind
        // and accept the unbind.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertNotNull(service.get().onBind(new android.content.Intent()));
        assertTrue(service.get().onUnbind(new android.content.Intent()));
        service.destroy();
        // After destroy, an alarm must be left scheduled.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void serviceStopsOnProcessStatus175() {
        ServiceController<SxCardioService> service = Robolectric.buildService(SxCardioService.class).create()
                .startCommand(0, 1);
        // Status 175 with a null object must make the service stop itself.
        service.get().handleProcessStatus(175, null);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void elapsedTimeEndsTheMeasurement() throws Exception {
        // A start 25 h ago puts the 24 h measurement past its end, so 40961 with arg1 9 must
        // arrive without any scan.
        measurement(0, 25, null);
        startController();
        await(40961, 9);
    }

    @Test
    public void restartRestoresARunningMeasurement() throws Exception {
        measurement(1, 1, null);
        startController();
        // A status-1 measurement begun an hour ago must put the controller straight into process
        // status 3, reported exactly once.
        assertEquals(3, controller.processStatus);
        assertEquals(Arrays.asList(3), statuses);
    }

    @Test
    public void batteryReportsReachTheScreensWithoutTheMeasurementFile() throws Exception {
        measurement(0, 0, null);
        startController();
        scanAndConnect();
        // With the current-measurement file deleted after connecting, a battery frame of type 0x80
        // must still reach the screens as 41476.
        new File(StoragePaths.getCurrentMeasurementInfoPath(app)).delete();
        patch.streamReports(1);
        boolean battery = false;
        for (int i = 0; i < 300 && !battery; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (Message msg : received) {
                battery |= msg.what == 41476 && ((Frame) msg.obj).type == 0x80;
            }
        }
        assertTrue(battery);
    }

    @Test
    public void anotherDevicesDisconnectKeepsThePatchLink() throws Exception {
        measurement(0, 0, null);
        startController();
        scanAndConnect();
        // The patch's GATT link is kept here to compare with after the foreign disconnect.
        BleManager ble = controller.bluetoothManager.bleManager;
        BluetoothGatt link = ble.gatt;
        // Reports a disconnect (status 0, new state 0) for another address, after which ble.gatt
        // must still be the same link object.
        ble.gattCallback.onConnectionStateChange(ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")), 0, 0);
        assertNotNull(link);
        assertSame(link, ble.gatt);
    }

    private static byte[] battery(int millivolts) {
        // Wraps the millivolts, as two bytes from PatchStandIn.le, in a TLV tagged
        // PacketFactory.TAG_BATTERY.
        return PatchStandIn.tlv(PacketFactory.TAG_BATTERY, PatchStandIn.le(millivolts, 2));
    }

    private static byte[] frame(int type, byte[]... tlvs) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (byte[] t : tlvs) {
            payload.write(t, 0, t.length);
        }
        // The fields around the payload take 15 bytes: header, version, the bytes 7 and 0, type,
        // flags, length and footer. So a frame without TLVs is exactly 15 bytes long, as the last
        // push below relies on.
        ByteBuffer out = ByteBuffer.allocate(payload.size() + 15);
        out.put(PacketFactory.header).put(PacketFactory.PROTOCOL_VERSION).put(new byte[]{7, 0}).put((byte) type)
                .put(PacketFactory.PACKET_FLAGS).put(PacketFactory.lengthBytes(payload.size())).put(payload.toByteArray())
                .put(PacketFactory.footer);
        return out.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Test
    public void frameParserCutsSplitFramesSkipsJunkAndDropsBadEndSync() {
        byte[] good = frame(PacketFactory.REPORT_STATUS, battery(3800));
        RingBuffer buffer = new RingBuffer();

        // a frame split over two notifications is held until its second half arrives
        buffer.push(Arrays.copyOf(good, 12), 12);
        // Twelve bytes are less than a whole frame, so pop2 gives null and keeps them for the next
        // push.
        assertNull(buffer.pop2());
        buffer.push(Arrays.copyOfRange(good, 12, good.length), good.length - 12);
        Frame frame = Frame.parse(buffer.pop2());
        assertEquals(0x80, frame.type);
        assertEquals(3800, frame.getBatteryLevel());

        // junk before the sync word is skipped
        byte[] junk = {0x11, 0x7B, 0x3E, 0x22};
        // The four junk bytes come before the frame in the same push, yet pop2 still returns the
        // whole good frame.
        buffer.push(concat(junk, good), junk.length + good.length);
        assertEquals(3800, Frame.parse(buffer.pop2()).getBatteryLevel());

        // a frame with a bad end sync word is dropped, the next one is read
        byte[] bad = frame(PacketFactory.REPORT_STATUS, battery(1000));
        // Zeroing the last byte spoils the end sync word, so Frame.parse must return null for this
        // frame.
        bad[bad.length - 1] = 0;
        buffer.push(concat(bad, good), bad.length + good.length);
        // The first pop2 after the bad frame returns null, and only the second returns the good
        // frame, so a caller must pop again after a null.
        assertNull(buffer.pop2());
        assertEquals(3800, Frame.parse(buffer.pop2()).getBatteryLevel());
        assertNull(Frame.parse(bad));

        // a frame without payload is a whole frame too
        buffer.push(frame(PacketFactory.RES_STOP_RECORDING), 15);
        assertEquals(PacketFactory.RES_STOP_RECORDING, Frame.parse(buffer.pop2()).type);
    }

    @Test
    public void bluetoothOffDropsTheLink() throws Exception {
        measurement(0, 0, null);
        startController();
        scanAndConnect();
        // Turning the adapter off and broadcasting STATE_OFF must make the controller send 41475
        // with arg1 27.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        await(41475, 27);
    }
}
