/*
 * Runs the end-of-measurement flow of CardioMainActivity against ApiStandIn and a cradle folder
 * served by CradleStandIn, and also tests the upload queue, the ECG gap filler and the uploaders
 * on their own. setUp builds a temporary cradle holding INFO.DAT, a System firmware file and one
 * recording folder with an ECG minute, IMU, bio, button event and device log files. It also keeps
 * one diary record on the phone. The measurement runs one hour from two hours ago and is stored
 * with status 2 at ApiStandIn and as the current measurement file. Tests plug the cradle in, start
 * the activity, wait with until, and then check positions, the measurement status and the rows and
 * bytes ApiStandIn holds.
 */
package app.measurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.WithApiStandIn;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.device.sync.CopyCallback;
import app.device.sync.FileTransferInfo;
import app.listener.ListenerManager;
import app.listeners.ListenerRegistry;
import app.popup.OneButtonDialog;
import app.storage.StoragePaths;
import app.sync.SyncManager;
import app.upload.UploaderManager;
import app.util.CommonUtils;
import app.util.FileUtils;
import model.DeviceLogEntry;
import model.EcgFile;
import stub.api.ApiStandIn;
import stub.cradle.CradleStandIn;

/**
 * Data send: the cradle wait screen, the copy and upload chain, the diary send and the finish
 * screens, from CardioMainActivity with the service bound, the cradle stand-in plugged in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSendJobsTest {

    static final String CODE = "M-SEND-1";
    /**
     * The shared format of the measurement's start and end times in the JSON and on screen.
     */
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    private ApiStandIn api;
    private CradleStandIn plugged;
    private File cradle, day;
    private long start;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = ApiStandIn.start(0);
        pointApiAtStandIn(context);
        // recorded for an hour, which ended an hour ago
        start = (System.currentTimeMillis() / 1000 - 7200) * 1000;
        // Status 2 by default; tests that need another status call measurement again.
        measurement(2);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WithApiStandIn.bindService(context);
        // the cradle: INFO.DAT and one recording folder with a file of each kind
        cradle = folder.newFolder("cradle");
        // The recording folder sits under the measurement code and is named by the start as
        // yyyyMMddHHmmss.
        day = new File(cradle, CODE + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(start)));
        day.mkdirs();
        // The test below expects 3600 seconds in all and 60 recorded, which leaves a gap of 3540
        // seconds for the filler.
        write(new File(cradle, "INFO.DAT"), CradleStandIn.infoDat(CODE, 3600, start / 1000, start / 1000 + 60));
        // The ECG takes 512 bytes a second, so 512 * 60 = 30,720 bytes is the one recorded minute.
        write(new File(day, "ecg_" + CODE + "_" + day.getName() + "_000000001.ecg"), bytes(512 * 60, 7));
        write(new File(day, "imu_" + CODE + "_000000001.imu"), bytes(3000, 3));
        write(new File(day, "bio_" + CODE + "_" + day.getName() + "_000000001.bio"), bytes(2000, 5));
        write(new File(day, "button.evt"), "12.5 BTN\n30.25 BTN\n".getBytes());
        write(new File(day, "device.txt"), "battery 90\n".getBytes());
        // The System folder is the only part of the cradle that survives the wipe after the
        // upload.
        write(new File(cradle, "System/firmware.bin"), bytes(16, 1));
        // one diary record kept on the phone
        write(new File(StoragePaths.getSymptomRecordPath(context, CODE), "record.txt"), ("{\"measurementCode\":\"" + CODE
                + "\",\"symptomList\":[\"dizzy\"],\"activityList\":[\"walk\"],\"startDateTime\":\""
                + TIME.format(new Date(start + 600000)) + "\",\"endDateTime\":\"" + TIME.format(new Date(start + 660000)) + "\"}").getBytes());
    }

    /** The measurement at the API and on the phone, with the given status. */
    private void measurement(int status) {
        // The measurement ends one hour after the start, with duration 1 and the given status, and
        // is stored both at ApiStandIn and as the phone's current measurement.
        String json = "{\"measurementCode\":\"" + CODE + "\",\"reviewerUserCode\":\"R-1\",\"serialNumber\":\"123456\","
                + "\"startDateTime\":\"" + TIME.format(new Date(start)) + "\",\"endDateTime\":\""
                + TIME.format(new Date(start + 3600000)) + "\",\"duration\":1,\"measurementStatus\":" + status + "}";
        api.seedMeasurement(json);
        MeasurementInfo.setCurrentMeasurementInfoFile(context, new com.google.gson.Gson().fromJson(json, MeasurementInfo.class));
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    /** The application was made before the stand-in started: its API is pointed at the stand-in. */
    public static void pointApiAtStandIn(Context context) {
        BaseApplication application = (BaseApplication) context;
        application.apiAdapter = new MobicareCardioAdapter(context);
        application.apiService = application.apiAdapter.getMobicareCardioApiService();
    }

    private static byte[] bytes(int size, int seed) {
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i * seed, wrapping mod 256; seed 7 gives 0, 7, 14 and so on, so each
            // kind of file has different content.
            out[i] = (byte) (i * seed);
        }
        return out;
    }

    private static void write(File file, byte[] content) throws Exception {
        // Parent folders are created first, so nested cradle and phone paths can be written in one
        // call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private void until(BooleanSupplier condition) throws InterruptedException {
        WithApiStandIn.waitFor(condition, 30, 5);
    }

    private <T extends Fragment> T screen(CardioMainActivity main, Class<T> type) {
        // Returns the first fragment of the type held by the activity's fragment manager, or null
        // if none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The cradle wait screen's send button, once a matching cradle enabled it. */
    private void send(CardioMainActivity main) throws InterruptedException {
        MeasurementFinishFragment2 wait = screen(main, MeasurementFinishFragment2.class);
        until(() -> wait.sendEnabled);
        wait.sendButton.performClick();
        // After the click, waits for the activity to reach position 5.
        until(() -> main.currentPosition == 5);
    }

    private int status() {
        return api.measurement(CODE).get("measurementStatus").getAsInt();
    }

    private String dialogText() {
        return ((OneButtonDialog) ShadowDialog.getLatestDialog()).messageText;
    }

    private List<String> ids(String kind, String idKey) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : api.held(kind, CODE)) {
            // Builds fileName#id strings and sorts them, so two runs compare equal whatever the
            // row order.
            out.add(row.get("fileName").getAsString() + "#" + row.get(idKey).getAsString());
        }
        Collections.sort(out);
        return out;
    }

    /**
     * The wait screen asks for the cradle, refuses another patch's and takes the right one; send
     * moves the measurement on, the copy and upload put every file at the API, then status 3.
     */
    @Test
    public void cradleMeasurementEndsUploadedAtTheApi() throws Exception {
        measurement(1);
        // The bytes of each recording file before the run, kept to compare with what arrives at
        // ApiStandIn.
        java.util.Map<String, byte[]> recorded = new java.util.HashMap<>();
        for (File file : day.listFiles()) {
            recorded.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        File info = new File(cradle, "INFO.DAT");
        byte[] right = Files.readAllBytes(info.toPath());
        // An INFO.DAT for another measurement code, so the first cradle does not match.
        write(info, CradleStandIn.infoDat("M-OTHER1", 3600, 0, 60));
        // Plugged in with false, the cradle needs the grant that allow performs once the app asks.
        plugged = CradleStandIn.plug(context, cradle, false);
        CardioMainActivity main = WithApiStandIn.startMain();
        // Status 1 opens the activity at position 7, the cradle wait screen.
        assertEquals(7, main.currentPosition);
        MeasurementFinishFragment2 wait = screen(main, MeasurementFinishFragment2.class);
        // the app asks for the device and the user allows it: another patch's cradle
        until(() -> plugged.allow(context));
        TextView status = wait.rootView.findViewById(R.id.status_msg);
        until(() -> context.getString(R.string.cradle_connect_but_measurement_mismatch).contentEquals(status.getText()));
        // A cradle that does not match leaves send disabled.
        assertFalse(wait.sendEnabled);

        // the right patch's cradle
        plugged.pullOut(context);
        write(info, right);
        // Plugged in with true, the matching cradle is taken without the grant step.
        plugged = CradleStandIn.plug(context, cradle, true);
        until(() -> wait.sendEnabled);
        String end = TIME.format(new Date(start + 3600000));
        // The end time, start plus one hour, is shown with a leading space and is written to the
        // process end marker.
        assertEquals(" " + end, ((TextView) wait.rootView.findViewById(R.id.measurement_end_time)).getText().toString());
        assertEquals(end, FileUtils.readText(StoragePaths.getProcessEndPath(context)));
        send(main);
        MeasurementDataSendFragment screen = screen(main, MeasurementDataSendFragment.class);
        // Position 0 follows a finished upload.
        until(() -> main.currentPosition == 0);

        assertEquals(3, status());
        assertEquals(end, api.measurement(CODE).get("endDateTime").getAsString());
        for (String name : recorded.keySet()) {
            // The kind comes from the extension. button.evt maps to null here and is checked
            // through the event rows instead.
            String kind = name.endsWith(".ecg") ? ApiStandIn.ECG : name.endsWith(".imu") ? ApiStandIn.IMU
                    : name.endsWith(".bio") ? ApiStandIn.BIO : name.endsWith(".txt") ? ApiStandIn.DEVICE_LOG : null;
            if (kind != null) {
                assertArrayEquals(name, recorded.get(name), api.file(kind, CODE, name));
            }
        }
        // the ECG gap after the recorded minute is filled up to the end of the hour
        List<JsonObject> ecg = api.held(ApiStandIn.ECG, CODE);
        assertEquals(2, ecg.size());
        byte[] filler = api.file(ApiStandIn.ECG, CODE, "ecg_" + CODE + "_" + day.getName() + "_000000002.ecg");
        // (3600 - 60) * 512 = 1,812,480 bytes, which covers the seconds from the recorded minute
        // to the end of the hour.
        assertEquals((3600 - 60) * 512, filler.length);
        // The filler begins with these two byte values.
        assertEquals(0x33, filler[0]);
        assertEquals((byte) 0xB3, filler[1]);
        // Every ECG row's checksum equals the CommonUtils.sha256Hex value of the bytes ApiStandIn
        // holds for that file.
        for (JsonObject row : ecg) {
            assertEquals(CommonUtils.sha256Hex(api.file(ApiStandIn.ECG, CODE, row.get("fileName").getAsString())),
                    row.get("checksum").getAsString());
        }
        // The two lines of button.evt become two events, and the first is named BTN.
        assertEquals(2, api.held(ApiStandIn.EVENT, CODE).size());
        assertEquals("BTN", api.held(ApiStandIn.EVENT, CODE).get(0).get("eventName").getAsString());
        assertEquals(1, api.held(ApiStandIn.SYMPTOM_RECORD, CODE).size());
        // The send screen records that the upload finished.
        assertTrue(screen.uploadCompleted);
        // the cradle is wiped, all but its System folder
        assertArrayEquals(new String[] {"System"}, cradle.list());
        assertTrue(new File(cradle, "System/firmware.bin").exists());
    }

    @Test
    public void rerunAfterARefusedUploadSendsOnlyTheRest() throws Exception {
        plugged = CradleStandIn.plug(context, cradle, true);
        CardioMainActivity main = WithApiStandIn.startMain();
        send(main);
        // Waits for the upload-start marker, so the local copies exist before one of them is
        // changed.
        until(() -> new File(StoragePaths.getUploadStartPath(context, CODE)).exists());
        // the local ECG copy changes after its checksum was taken: the API refuses that upload
        File copy = new File(StoragePaths.getEcgPath(context, CODE) + "/" + day.getName(),
                "ecg_" + CODE + "_" + day.getName() + "_000000001.ecg");
        byte[] recorded = Files.readAllBytes(new File(day, copy.getName()).toPath());
        // Appending one byte to the local copy makes its content differ from the checksum already
        // taken.
        Files.write(copy.toPath(), new byte[] {1}, java.nio.file.StandardOpenOption.APPEND);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The API's refusal text reaches the dialog.
        assertTrue(dialogText().startsWith("checksum does not match"));
        ((OneButtonDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Confirming the error returns to position 4, with status still 2 and no ECG held.
        until(() -> main.currentPosition == 4);
        assertEquals(2, status());
        assertTrue(api.held(ApiStandIn.ECG, CODE).isEmpty());
        // The IMU, bio and log rows that the refused run did store, kept to compare after the
        // rerun.
        List<String> imu = ids(ApiStandIn.IMU, "imuId");
        List<String> bio = ids(ApiStandIn.BIO, "bioImpedanceId");
        List<String> log = ids(ApiStandIn.DEVICE_LOG, "deviceLogDataId");
        assertEquals(1, imu.size());

        send(main);
        until(() -> main.currentPosition == 0);
        assertEquals(3, status());
        assertEquals(2, api.held(ApiStandIn.ECG, CODE).size());
        // The ECG that arrives on the rerun equals the cradle's original bytes, not the altered
        // copy.
        assertArrayEquals(recorded, api.file(ApiStandIn.ECG, CODE, copy.getName()));
        // what the first run stored was not sent again
        assertEquals(imu, ids(ApiStandIn.IMU, "imuId"));
        assertEquals(bio, ids(ApiStandIn.BIO, "bioImpedanceId"));
        assertEquals(log, ids(ApiStandIn.DEVICE_LOG, "deviceLogDataId"));
    }

    /** A (slow) cradle pulled out while copying: the dialog leads back to the wait screen, which takes it again once plugged in. */
    @Test
    public void unpluggingTheCradleWhileCopyingShowsTheDialog() throws Exception {
        final CountDownLatch copying = new CountDownLatch(1);
        // The callback counts down at the first copied file, so the cradle is pulled out in the
        // middle of the copy.
        ListenerManager.getInstance(context).copyInternalStorageResultListeners.add(new CopyCallback() {
            @Override
            public void onStart3() {
            }

            @Override
            public void onFileCopied(FileTransferInfo info) {
                copying.countDown();
            }
        });
        plugged = CradleStandIn.plug(context, cradle, true);
        // Slows the cradle by 200 ms, so the copy is still running when the cradle is pulled out.
        plugged.delayMillis = 200;
        CardioMainActivity main = WithApiStandIn.startMain();
        send(main);
        until(() -> copying.getCount() == 0);
        plugged.pullOut(context);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.cradle_usb_detach_warning_message), dialogText());
        ((OneButtonDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        until(() -> main.currentPosition == 4);
        // The interrupted run stored no device log.
        assertTrue(api.held(ApiStandIn.DEVICE_LOG, CODE).isEmpty());

        // plugged in again: the wait screen asks for it, and the rerun sends everything
        plugged = CradleStandIn.plug(context, cradle, false);
        until(() -> plugged.allow(context));
        send(main);
        until(() -> main.currentPosition == 0);
        assertEquals(3, status());
        // The rerun sends both ECG files and sets status 3.
        assertEquals(2, api.held(ApiStandIn.ECG, CODE).size());
    }

    /** A measurement with status 3: the symptom wait screen sends the diary, then the finish screens go on or finish the app. */
    @Test
    public void symptomSendLeadsToTheFinishScreens() throws Exception {
        measurement(3);
        CardioMainActivity main = WithApiStandIn.startMain();
        // Status 3 opens the activity at position 8, the symptom send wait screen.
        assertEquals(8, main.currentPosition);
        SymptomDataSendFragment wait = screen(main, SymptomDataSendFragment.class);
        assertEquals(TIME.format(new Date(start + 3600000)),
                ((TextView) wait.rootView.findViewById(R.id.measurement_end_time)).getText().toString().trim());
        wait.rootView.findViewById(R.id.patch_symptom_data_send_btn).performClick();
        // Sending the diary moves to position 6, the finish screen, and ApiStandIn then holds the
        // one record.
        until(() -> main.currentPosition == 6);
        assertEquals(1, api.held(ApiStandIn.SYMPTOM_RECORD, CODE).size());

        MeasurementFinishFragment finish = screen(main, MeasurementFinishFragment.class);
        finish.rootView.findViewById(R.id.measurement_send_finish_btn).performClick();
        until(() -> main.currentPosition == 0);
        // Change 13 is requested directly and the looper idled, so MeasurementFinishFragment3 is
        // attached before it is looked up.
        main.fragmentChangeListener.onFragmentChange(13);
        shadowOf(Looper.getMainLooper()).idle();
        MeasurementFinishFragment3 last = screen(main, MeasurementFinishFragment3.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        last.rootView.findViewById(R.id.app_finish_btn).performClick();
        // The app finish button finishes the activity.
        until(main::isFinishing);
    }

    @Test
    public void queuesAreRebuiltFromTheLocalFoldersAndMarkedOncePerUpload() throws Exception {
        String ecg = StoragePaths.getEcgPath(context, CODE);
        write(new File(ecg + "/20260101000000", "b.ecg"), bytes(10, 1));
        // b.ecg is written first, yet a.ecg heads the list, so the queue is ordered by name and
        // not by write order.
        write(new File(ecg + "/20260101000000", "a.ecg"), bytes(10, 2));
        write(new File(StoragePaths.getLogPath(context, CODE), "one.txt"), "same".getBytes());
        write(new File(StoragePaths.getLogPath(context, CODE), "two.txt"), "same".getBytes());
        write(new File(StoragePaths.getEventPath(context, CODE), "e.evt"), "1 BTN".getBytes());
        SyncManager queue = new SyncManager(context);
        // The queue is cleared first, so only the folders' contents make up the lists.
        queue.clear();
        queue.prepareUploadLists();

        assertEquals("a.ecg", ((EcgFile) queue.ecgUploadList.get(0)).fileName);
        assertEquals(2, queue.getEcgFileCount());
        assertEquals(1, queue.eventUploadList.size());
        assertNotNull(queue.recordList);
        String checksum = CommonUtils.sha256Hex("same".getBytes());
        assertEquals(checksum, ((DeviceLogEntry) queue.deviceLogUploadList.get(0)).checksum);
        // two logs of equal content: each confirmed upload marks one of them
        queue.markDeviceLogFileUploaded(checksum);
        assertTrue(queue.hasPendingDeviceLog());
        queue.markDeviceLogFileUploaded(checksum);
        assertFalse(queue.hasPendingDeviceLog());
        queue.makeEcgChecksums();
        // a.ecg marked with b.ecg's checksum stays pending, because a mark counts only when the
        // checksum matches the file's own.
        queue.markEcgFileUploaded("a.ecg", CommonUtils.sha256Hex(bytes(10, 1)));
        assertFalse(((EcgFile) queue.ecgUploadList.get(0)).uploaded);
        // Integer division gives 100 / 7 = 14.
        assertEquals(100 / (2 + 2 + 3), queue.getProgress());
    }

    @Test
    public void gapsAreFilledUpToTheEndTimeInFilesOfAtMostThreeHours() throws Exception {
        EcgFileManager files = new EcgFileManager(context);
        // A one-hour measurement that ended an hour ago keeps start plus one hour as its end.
        assertEquals(TIME.format(new Date(start + 3600000)), files.updateEndDateTime());
        // a four-hour measurement still running: the end is now, and two hours are missing
        MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        info.setDuration(4);
        info.setStartDateTime(TIME.format(new Date(start - 3600000)));
        MeasurementInfo.setCurrentMeasurementInfoFile(context, info);
        String now = files.updateEndDateTime();
        // The end is within 5 seconds of now, because a four-hour measurement that started three
        // hours ago has not yet reached its end.
        assertTrue(Math.abs(TIME.parse(now).getTime() - System.currentTimeMillis()) < 5000);

        SimpleDateFormat folderName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String dir = folderName.format(new Date(start - 3600000));
        File folder = new File(StoragePaths.getEcgPath(context, CODE), dir);
        // 600 seconds of ECG, numbered 7, in the folder named by the measurement start.
        write(new File(folder, "ecg_" + CODE + "_" + dir + "_000000007.ecg"), bytes(512 * 600, 1));
        List<EcgFile> made = files.createDummyDataFiles();

        assertEquals(1, made.size());
        // The dummy takes the next number, 8, in the same folder.
        assertEquals("ecg_" + CODE + "_" + dir + "_000000008.ecg", made.get(0).fileName);
        long gap = new File(made.get(0).path).length() / 512;
        // The gap runs from the start three hours ago to now, less the 600 recorded seconds: 3 *
        // 3600 - 600 = 10,200 seconds, within 5.
        assertTrue(Math.abs(gap - (3 * 3600 - 600)) < 5);
        // with no ECG at all, four hours go into one full three-hour file and the rest
        StoragePaths.deleteRecursively(new File(StoragePaths.getEcgPath(context, CODE)));
        info.setStartDateTime(TIME.format(new Date(System.currentTimeMillis() - 4 * 3600000L)));
        MeasurementInfo.setCurrentMeasurementInfoFile(context, info);
        made = new EcgFileManager(context).createDummyDataFiles();
        assertEquals(2, made.size());
        // 5,529,600 = 3 * 3600 * 512, a full three-hour file; the remaining hour goes into the
        // second file.
        assertEquals(5529600, new File(made.get(0).path).length());
        assertTrue(made.get(0).fileName.endsWith("_000000002.ecg"));
        // a folder left without files gets no dummy, and the folder after it still gets its own
        StoragePaths.deleteRecursively(new File(StoragePaths.getEcgPath(context, CODE)));
        long infoStart = TIME.parse(info.getStartDateTime()).getTime();
        assertTrue(new File(StoragePaths.getEcgPath(context, CODE), folderName.format(new Date(infoStart))).mkdirs());
        String later = folderName.format(new Date(infoStart + 3600000));
        write(new File(new File(StoragePaths.getEcgPath(context, CODE), later), "ecg_" + CODE + "_" + later + "_000000003.ecg"), bytes(512 * 600, 1));
        made = new EcgFileManager(context).createDummyDataFiles();
        assertEquals(1, made.size());
        // The later folder's file 3 is followed by dummy 4, while the empty first folder gets
        // none.
        assertEquals("ecg_" + CODE + "_" + later + "_000000004.ecg", made.get(0).fileName);
    }

    @Test
    public void transportErrorsReachTheScreenAsStatusThree() throws Exception {
        // Stopping ApiStandIn first makes every request fail at the transport.
        ApiStandIn.stop();
        final List<String> got = new ArrayList<>();
        ListenerRegistry registry = ListenerRegistry.getInstance(context);
        registry.addInsertEcgListener((s, r, c, n, e) -> got.add("ecg" + s));
        registry.addInsertBioImpedanceListener((s, r, n, e) -> got.add("bio" + s));
        registry.addSelectEcgUploadedSizeListener((s, r, e) -> got.add("count" + s));
        registry.selectSymptomRecordListeners.add((callbacks.SelectSymptomRecordListener) (s, r, e) -> got.add("diary" + s));
        UploaderManager uploaders = new UploaderManager(context);
        MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        File file = folder.newFile("x.ecg");
        write(file, bytes(512, 1));
        uploaders.ecgUploader.uploadEcg("c", file, info, "2026-01-01 00:00:00");
        uploaders.bioImpedanceUploader.uploadBioImpedance("x.bio", file, info, "2026-01-01 00:00:00");
        uploaders.ecgUploadChecker.checkEcgUpload(CODE);
        uploaders.symptomRecordRequester.requestSymptomRecords(CODE, "R-1");
        // The four results come back separately and are sorted before the comparison; each one
        // carries status 3.
        until(() -> got.size() == 4);
        Collections.sort(got);
        assertEquals(java.util.Arrays.asList("bio3", "count3", "diary3", "ecg3"), got);
    }
}
