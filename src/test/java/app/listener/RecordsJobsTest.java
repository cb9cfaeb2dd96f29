/*
 * Drives the diary, home, settings and ECG detail screens of CardioMainActivity under Robolectric
 * against ApiStandIn, with a current measurement that began a day ago and ends a day from now.
 * Each test builds its screens through mainPager or startOnTheDiary and acts on views with click,
 * which idles the main looper for 600 ms so posted work finishes. It then checks the views, the
 * record files in the measurement's symptom folder, or what ApiStandIn holds. setUp resets the
 * process-wide singletons and repoints the application's API before it writes the measurement
 * file. tearDown releases the alarm bus and stops ApiStandIn, so no listener or connection carries
 * into the next test.
 */
package app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.WithApiStandIn;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;
import com.zenrenor.hcardio.esus.ui.main.EcgGraphDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import adapter.MainPagerAdapter;
import app.device.sync.UsbCradleManager;
import app.measurement.DataSendJobsTest;
import app.popup.MeasurementFinishDialog;
import app.storage.StoragePaths;
import app.util.FileUtils;
import ecg.EcgDataManager;
import event.AlarmEventBus;
import recordview.RecordAddFragment;
import recordview.SymptomRecordModifyFragment;
import stub.api.ApiStandIn;
import stub.patch.PatchStandIn;

/** Diary, record add/edit/delete, home live check and status, finish request and live ECG detail, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {
    private Context context;
    private ApiStandIn api;
    /**
     * Today's date as yyyy-MM-dd, the prefix that record file names carry.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the screens' listeners and the cradle watch are process-wide: each test starts without the earlier tests'
        ListenerManager.instance = null;
        UsbCradleManager.instance = null;
        api = ApiStandIn.start(0);
        DataSendJobsTest.pointApiAtStandIn(context);
        MeasurementInfo info = new MeasurementInfo();
        info.setMeasurementCode("M-REC-1");
        info.setSerialNumber("123456");
        info.setMeasurementStatus(1);
        info.setDuration(48);
        // One day is 86,400,000 ms, so the measurement spans from yesterday to tomorrow and the
        // diary shows two day blocks.
        long day = 24L * 3600 * 1000;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        info.setStartDateTime(f.format(new Date(System.currentTimeMillis() - day)));
        info.setEndDateTime(f.format(new Date(System.currentTimeMillis() + day)));
        // Written last, once every field is set, because the screens read the current measurement
        // from this file.
        MeasurementInfo.setCurrentMeasurementInfoFile(context, info);
    }

    @After
    public void tearDown() {
        AlarmEventBus.clearListeners();
        AlarmEventBus.release();
        ApiStandIn.stop();
    }

    /** The main screen, which shows its pager for a measurement that is still recording. */
    private MainPagerAdapter mainPager(int page) {
        // setup() takes the activity through create, start and resume. The page is then chosen and
        // the looper idled, so the page's fragment exists before the adapter field is read.
        CardioMainActivity main = Robolectric.buildActivity(CardioMainActivity.class).setup().get();
        main.mainViewPager.setCurrentItem(page);
        idle();
        return main.mainPagerAdapter;
    }

    private RecordListFragment diary() {
        // Page 0 holds the diary list.
        return mainPager(0).recordListFragment;
    }

    private void idle() {
        // Advances the paused main looper's clock by 600 ms and runs every task that falls due in
        // that span, such as posted view updates and short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private File[] recordFiles() {
        File[] files = FileUtils.listFiles(StoragePaths.getSymptomRecordPath(context, "M-REC-1"));
        // FileUtils.listFiles can give null, for example before any record folder exists, so an
        // empty array keeps the length checks at 0.
        return files == null ? new File[0] : files;
    }

    private RecordAddFragment addToday(RecordListFragment list) {
        // Tapping the diary's add button attaches RecordAddFragment, which the helper asserts
        // before returning it.
        click(list.rootView, R.id.add_symptom);
        RecordAddFragment add = list.symptomFragment;
        assertTrue(add.isAdded());
        return add;
    }

    private String firstBlockText(RecordListFragment list) {
        StringBuilder text = new StringBuilder();
        // Child 0 of the list is today's block, as the tests that use child 1 for yesterday show.
        collect(list.recordListLayout.getChildAt(0), text);
        return text.toString();
    }

    private void collect(View view, StringBuilder out) {
        // Appends each TextView's text followed by a '|' separator, descending depth first through
        // LinearLayout children only; views inside other container types are not visited.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof LinearLayout) for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) collect(((LinearLayout) view).getChildAt(i), out);
    }

    @Test
    public void addedRecordShowsInTodaysBlockAndFileHoldsIt() throws Exception {
        RecordListFragment list = diary();
        // Two day blocks, yesterday and today, for a measurement that began a day ago.
        assertEquals(2, list.recordListLayout.getChildCount());
        RecordAddFragment add = addToday(list);
        click(add.rootView, R.id.diary_activity_quick_heart);
        add.symptomEtcInput.setText("tight chest");
        click(add.rootView, R.id.completed);

        File[] files = recordFiles();
        // Exactly one file is in the symptom folder, and it holds both the typed text and the
        // chosen symptom string.
        assertEquals(1, files.length);
        String json = FileUtils.readText(files[0].getPath());
        assertTrue(json.contains("tight chest") && json.contains(context.getString(R.string.symptom_fast_heart_beat)));
        // The block lists the typed text first and then the symptom, joined by a comma and a
        // space.
        assertTrue(firstBlockText(list).contains("tight chest, " + context.getString(R.string.symptom_fast_heart_beat)));
        // Completing closes the add screen and leaves the child back stack empty.
        assertEquals(0, list.getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void addFromAListedDayStartsOnThatDay() {
        RecordListFragment list = diary();
        click(list.recordListLayout.getChildAt(1), R.id.symptom_add);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        // Adding from yesterday's block presets both the start date and the end date to that day.
        assertEquals(yesterday, list.symptomFragment.startDateView.getText().toString());
        assertEquals(yesterday, list.symptomFragment.endDateView.getText().toString());
    }

    @Test
    public void refusedRangeShowsItsMessageAndWritesNothing() {
        RecordListFragment list = diary();
        RecordAddFragment add = addToday(list);
        click(add.rootView, R.id.diary_activity_headache);
        // A start of 23:59 and an end of 00:00 on the same day put the end before the start, so
        // completion is refused with message 02 and no file is written.
        add.dateTimeListener.onStartTimeSelected(23, 59);
        add.dateTimeListener.onEndTimeSelected(0, 0);
        click(add.rootView, R.id.completed);
        assertEquals(context.getString(R.string.record_add_modify_error_msg_02), add.statusMessageView.getText().toString());
        assertEquals(0, recordFiles().length);
    }

    @Test
    public void editMovesTheRecordAndDeleteRemovesIt() {
        RecordListFragment list = diary();
        RecordAddFragment add = addToday(list);
        click(add.rootView, R.id.diary_activity_walk);
        add.dateTimeListener.onStartTimeSelected(0, 0);
        add.dateTimeListener.onEndTimeSelected(0, 1);
        click(add.rootView, R.id.completed);
        // The file name is the start and the end, each as date plus HHmmss, joined by an
        // underscore: 00:00 to 00:01 gives "<today> 000000_<today> 000100.txt".
        assertEquals(today + " 000000_" + today + " 000100.txt", recordFiles()[0].getName());

        click(list.recordListLayout.getChildAt(0), R.id.patient_record);
        SymptomRecordModifyFragment edit = list.editFragment;
        assertEquals(context.getString(R.string.activity_walking), edit.activities.get(0));
        // The end-time picker opens at the record's hour, 0.
        click(edit.root, R.id.end_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, ((ShadowTimePickerDialog) Shadow.extract(picker)).getHourOfDay());
        picker.updateTime(0, 2);
        // Confirming 00:02 and then completing renames the file to end in 000200 instead of adding
        // a second file.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(edit.root, R.id.completed);
        assertEquals(today + " 000000_" + today + " 000200.txt", recordFiles()[0].getName());
        assertEquals(1, recordFiles().length);

        click(list.recordListLayout.getChildAt(0), R.id.patient_record);
        // Delete on the edit screen removes the only record file.
        click(list.editFragment.root, R.id.deleted);
        assertEquals(0, recordFiles().length);
    }

    private EcgGraphFragment home() {
        // Page 1 holds the home ECG screen.
        return mainPager(1).ecgMainFragment;
    }

    @Test
    public void homeShowsTheStartAndConnectsOnlyWithinTwoHoursOfTheAlarm() {
        String alarmFile = StoragePaths.getMeasurementStartAlarmTimePath(context, "M-REC-1");
        // The alarm file holds epoch milliseconds as text. A value of now lies inside the window,
        // so connect is enabled.
        FileUtils.writeText(alarmFile, String.valueOf(System.currentTimeMillis()));
        EcgGraphFragment home = home();
        String start = MeasurementInfo.getCurrentMeasurementInfoFile(context).getStartDateTime();
        // The start shows as yyyy.MM.dd HH:mm: characters 0-4, 5-7 and 8-16 of "yyyy-MM-dd
        // HH:mm:ss" are joined with dots.
        assertEquals(start.substring(0, 4) + "." + start.substring(5, 7) + "." + start.substring(8, 16), home.startTimeText.getText().toString());
        assertTrue(home.connectButton.isEnabled());
        FileUtils.writeText(alarmFile, String.valueOf(System.currentTimeMillis() - 150 * 60000L));
        // 150 minutes before now lies beyond two hours, so a newly built home screen disables
        // connect.
        assertFalse(home().connectButton.isEnabled());
    }

    @Test
    public void homeCountdownStopsAtZeroAndNoneOutlivesTheScreen() {
        ActivityController<CardioMainActivity> main = Robolectric.buildActivity(CardioMainActivity.class).setup();
        main.get().mainViewPager.setCurrentItem(1);
        idle();
        EcgGraphFragment home = main.get().mainPagerAdapter.ecgMainFragment;
        home.messageCallback.onReceiveMsg(null, 41475, 26, 0);
        // the timer holds the countdown for an hour, the test runs its 31 seconds itself
        EcgGraphFragment.ScanTimerTask countdown = home.new ScanTimerTask();
        home.scanTimer.schedule(countdown, 3600000L, 1000);
        // Thirty-one runs, for seconds 0 through 30, take the countdown down to zero.
        for (int second = 0; second <= 30; second++) {
            countdown.run();
        }
        idle();
        // At zero the time text is back to the ecg_main_view_time string.
        assertEquals(context.getString(R.string.ecg_main_view_time), home.measurementTimeText.getText().toString());
        // TimerTask.cancel returns false when the task is already cancelled, so this shows that
        // the countdown cancelled itself on reaching zero.
        assertFalse(countdown.cancel());
        // a second still queued when the screen goes
        home.new ScanTimerTask().run();
        // The activity is destroyed after that extra run and the looper is idled; the test passes
        // only if no queued update fails against the destroyed screen.
        main.pause().stop().destroy();
        idle();
    }

    private PatchStandIn connectedPatch() {
        // Robolectric reports Bluetooth as present and the scan, connect and location permissions
        // as granted. The patch serial 123456 matches the current measurement's serial.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        WithApiStandIn.bindService((android.app.Application) context);
        return new PatchStandIn("123456");
    }

    private void until(BooleanSupplier condition) throws InterruptedException {
        WithApiStandIn.waitFor(condition, 30, 10);
    }

    @Test
    public void homeConnectsThePatchShowsLeadOffWithItsAlarmAndOpensTheLiveEcg() throws Exception {
        PatchStandIn patch = connectedPatch();
        EcgGraphFragment home = home();
        click(home.rootView, R.id.connect_patch);
        until(() -> {
            // Advertises on every poll, so the scan finds the patch whenever it starts looking.
            patch.advertise();
            return home.patchConnected;
        });
        patch.leadOn = false;
        // One report with the lead off changes the status text to lead off and opens the alarm
        // dialog with type 2.
        patch.streamReports(1);
        until(() -> context.getString(R.string.ecg_main_lead_off).equals(home.statusText.getText().toString()));
        assertTrue(home.dialog.isShowing());
        assertEquals(2, home.dialog.alarmType);
        home.dialog.cancel();
        click(home.rootView, R.id.ecg_view);
        // The ECG view button starts EcgGraphDetailActivity, which is read from the next started
        // intent.
        assertEquals(EcgGraphDetailActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishRequestSetsTheMeasurementToRecordEndOnTheServer() throws Exception {
        api.seedMeasurement("{\"measurementCode\":\"M-REC-1\",\"serialNumber\":\"123456\",\"measurementStatus\":1}");
        MeasurementSettingFragment settings = mainPager(2).settingFragment;
        // The measurement is seeded with status 1, and the request ends with status 2 both in the
        // local measurement file and at ApiStandIn.
        MeasurementSettingFragment.requestPatientInfo(settings);
        until(() -> MeasurementInfo.getCurrentMeasurementInfoFile(context).getMeasurementStatus() == 2);
        assertEquals(2, api.measurement("M-REC-1").get("measurementStatus").getAsInt());
    }

    /**
     * Sends the diary as the settings page's record-send button does and waits for the main pager to be back. Once
     * an activity: the pager set up again keeps its first pages, whose new settings view has no click listeners.
     */
    private void sendDiary(CardioMainActivity main) throws InterruptedException {
        main.mainViewPager.setCurrentItem(2);
        idle();
        click(main.mainPagerAdapter.settingFragment.rootView, R.id.record_send_btn);
        click(((MeasurementFinishDialog) ShadowDialog.getLatestDialog()).confirmButton, R.id.id_popup_one_button_btn);
        // Right after the confirmation the activity is at position 9, and it moves to 3 once the
        // send finishes.
        assertEquals(9, main.currentPosition);
        until(() -> main.currentPosition == 3);
    }

    /** CardioMainActivity started with the service bound, on its diary page. */
    private ActivityController<CardioMainActivity> startOnTheDiary() {
        WithApiStandIn.bindService((android.app.Application) context);
        ActivityController<CardioMainActivity> main = Robolectric.buildActivity(CardioMainActivity.class).setup();
        main.get().mainViewPager.setCurrentItem(0);
        idle();
        return main;
    }

    @Test
    public void anItemAddedToASentRecordJoinsTheRecordTheApiHolds() throws Exception {
        api.seedMeasurement("{\"measurementCode\":\"M-REC-1\",\"serialNumber\":\"123456\",\"measurementStatus\":1}");
        ActivityController<CardioMainActivity> first = startOnTheDiary();
        RecordAddFragment add = addToday(first.get().mainPagerAdapter.recordListFragment);
        click(add.rootView, R.id.diary_activity_walk);
        click(add.rootView, R.id.completed);
        sendDiary(first.get());
        // The first send leaves one record at ApiStandIn.
        assertEquals(1, api.held(ApiStandIn.SYMPTOM_RECORD, "M-REC-1").size());
        first.pause().stop().destroy();
        idle(); // its leaving notice reaches the service before the next start

        // opened again later: the record gets a symptom and the diary is sent again
        CardioMainActivity main = startOnTheDiary().get();
        RecordListFragment list = main.mainPagerAdapter.recordListFragment;
        // Opens the record that was already sent and adds a headache symptom to it.
        click(list.recordListLayout.getChildAt(0), R.id.patient_record);
        click(list.editFragment.root, R.id.diary_activity_headache);
        click(list.editFragment.root, R.id.completed);
        sendDiary(main);

        List<JsonObject> held = api.held(ApiStandIn.SYMPTOM_RECORD, "M-REC-1");
        // There is still one held record, now with both the walking activity and the headache, so
        // the second send updated the record instead of adding another.
        assertEquals(1, held.size());
        assertEquals("[\"" + context.getString(R.string.activity_walking) + "\"]", texts(held.get(0), "activityList", "activity"));
        assertEquals("[\"" + context.getString(R.string.symptom_headache) + "\"]", texts(held.get(0), "symptomList", "symptom"));
    }

    /** A record file that is not valid JSON hides no other record of its day from the diary, nor from the upload. */
    @Test
    public void aBrokenRecordFileLeavesTheOthersListedAndSent() throws Exception {
        api.seedMeasurement("{\"measurementCode\":\"M-REC-1\",\"serialNumber\":\"123456\",\"measurementStatus\":1}");
        // named to be read before the records the diary writes
        assertTrue(FileUtils.writeText(StoragePaths.getSymptomRecordPath(context, "M-REC-1") + "/0000.txt", "{\"startDateTime\":\"" + today));
        CardioMainActivity main = startOnTheDiary().get();
        RecordAddFragment add = addToday(main.mainPagerAdapter.recordListFragment);
        click(add.rootView, R.id.diary_activity_quick_heart);
        add.symptomEtcInput.setText("tight chest");
        click(add.rootView, R.id.completed);
        assertTrue(firstBlockText(main.mainPagerAdapter.recordListFragment).contains("tight chest"));
        sendDiary(main);
        // Only the valid record reaches ApiStandIn, and the truncated file does not stop the send.
        assertEquals(1, api.held(ApiStandIn.SYMPTOM_RECORD, "M-REC-1").size());
    }

    private static String texts(JsonObject record, String list, String key) {
        JsonArray out = new JsonArray();
        // Takes the given key from each object in the array; for example, an activityList of
        // [{"activity":"walk"}] gives ["walk"].
        for (JsonElement item : record.getAsJsonArray(list)) out.add(item.getAsJsonObject().get(key));
        return out.toString();
    }

    @Test
    public void detailScreenShowsLiveHeartRate() throws Exception {
        EcgGraphDetailActivity detail = Robolectric.buildActivity(EcgGraphDetailActivity.class).setup().get();
        // The device id shown is the current measurement's serial number.
        assertEquals("123456", ((TextView) detail.findViewById(R.id.device_id)).getText().toString());
        // The chart draws from the process-wide EcgDataManager.
        assertSame(EcgDataManager.getInstance(), detail.ecgChartView.ecgManager);
        // A message with arg1 72, sent through the alarm bus client, shows 72 as the heart rate
        // once the looper idles.
        AlarmEventBus.getInstance().client.send(Message.obtain(null, 40977, 72, 0));
        idle();
        assertEquals("72", ((TextView) detail.findViewById(R.id.ecg_view_heart_rate)).getText().toString());
    }
}
