package com.zenrenor.hcardio.esus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.intro.AcceptanceOfTermsActivity;
import com.zenrenor.hcardio.esus.ui.intro.PolicyAcceptanceActivity;
import com.zenrenor.hcardio.esus.ui.tutorial.TutorialActivity;
import com.zenrenor.hcardio.esus.ui.main.connect.DeviceStatusCheckFragment;
import com.zenrenor.hcardio.esus.ui.main.connect.ECGPaperForCheckView;
import com.zenrenor.service.hcardio.esus.StartEventReceiver;
import com.zenrenor.service.hcardio.esus.SxCardioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.listener.MeasurementSettingFragment;
import app.measure.scan.AlarmSettingFragment;
import app.measure.scan.MeasurementScanFragment;
import app.packet.Frame;
import app.storage.StoragePaths;
import ecg.EcgDataManager;
import event.AlarmEventBus;
import logging.Logger;
import packet.NotiBioSignalStreamPacket;
import sensor.BioSignalData;
import com.zenrenor.hcardio.esus.WithApiStandIn;
import stub.api.ApiStandIn;
import stub.patch.PatchStandIn;

/** Jobs of the main screen and the measurement set-up, from CardioMainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends WithApiStandIn {
    /**
     * Set again before each test.
     */
    Application app;

    /**
     * Kept so that the watchdog part of a test can destroy the service it started.
     */
    ServiceController<SxCardioService> service;

    /**
     * Runs before every test, so each one starts from the fresh process-wide singletons that the
     * base method resets.
     */
    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        service = bindService(app);
    }

    /**
     * The time has no milliseconds and uses the default locale and time zone. It is the same
     * pattern used for the times inside the seeded JSON.
     */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /** A measurement at the API stand-in, also stored as the phone's current one when stored is set. */
    void measurement(String code, int status, long start, boolean stored) {
        // endDateTime is start plus 24 hours, which matches duration 24. Serial 123456 is the one
        // the PatchStandIn instances use in these tests.
        String json = "{\"measurementCode\":\"" + code + "\",\"serialNumber\":\"123456\",\"measurementStatus\":" + status
                + ",\"startDateTime\":\"" + time(start) + "\",\"endDateTime\":\"" + time(start + 86400000L) + "\",\"duration\":24}";
        api.seedMeasurement(json);
        MeasurementInfo info = new Gson().fromJson(json, MeasurementInfo.class);
        if (stored) {
            MeasurementInfo.setCurrentMeasurementInfoFile(app, info);
        }
    }

    static CardioMainActivity start() throws InterruptedException {
        return startMain();
    }

    /**
     * Clicks, then gives the looper one second so that throttled or posted work caused by the
     * click has run before the next assertion.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Looks up a step's fragment by its simple class name used as the tag. The result is null when
     * that step is not attached.
     */
    static Fragment step(CardioMainActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** The start screen follows the stored measurement and its status. */
    @Test
    public void startScreenFollowsTheStoredMeasurement() {
        // Built before any measurement is stored in this test, and it starts at position 0.
        CardioMainActivity activity = Robolectric.buildActivity(CardioMainActivity.class).setup().get();
        assertEquals(0, activity.currentPosition);
        long now = System.currentTimeMillis();
        // getProcessStatus reads the stored file each time it is called. With status 0 and a start
        // an hour ago it gives 3. With status 1 and a start 25 hours ago, which is past the
        // 24-hour end, it gives 7. Status 2 also gives 7, and status 3 gives 8.
        measurement("M-ROUTE", 0, now - 3600000L, true);
        assertEquals(3, activity.getProcessStatus());
        measurement("M-ROUTE", 1, now - 25 * 3600000L, true);
        assertEquals(7, activity.getProcessStatus());
        measurement("M-ROUTE", 2, now, true);
        assertEquals(7, activity.getProcessStatus());
        measurement("M-ROUTE", 3, now, true);
        assertEquals(8, activity.getProcessStatus());

        // Status 1 with a start an hour ago is within its 24 hours, so a new main screen opens at
        // position 3 with the pager shown on tab 1 of 3.
        measurement("M-ROUTE", 1, now - 3600000L, true);
        CardioMainActivity main = Robolectric.buildActivity(CardioMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.currentPosition);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_viewpager_layout).getVisibility());
        assertEquals(1, main.mainViewPager.getCurrentItem());
        assertEquals(3, main.tabLayout.getTabCount());
        // job 19: the home page's help opens the tutorial at its connection steps
        shadowOf(main).clearNextStartedActivities();
        click(main.mainPagerAdapter.ecgMainFragment.helpIcon);
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Terms, then policy; a refusal of either closes the main screen. */
    @Test
    public void termsThenPolicyGate() {
        CardioMainActivity activity = Robolectric.buildActivity(CardioMainActivity.class).setup().get();
        // The terms screen is launched for a result before anything else happens.
        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AcceptanceOfTermsActivity.class.getName(), terms.getComponent().getClassName());
        // Accepting the terms leads to the policy screen. Cancelling the policy then finishes the
        // main screen.
        shadowOf(activity).receiveResult(terms, Activity.RESULT_OK, null);
        Intent policy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PolicyAcceptanceActivity.class.getName(), policy.getComponent().getClassName());
        shadowOf(activity).receiveResult(policy, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        PolicyAcceptanceActivity screen = Robolectric.buildActivity(PolicyAcceptanceActivity.class).setup().get();
        // Accept without the box ticked leaves the screen open; with the box ticked, it sets
        // RESULT_OK.
        screen.acceptButton.performClick();
        assertTrue(!screen.isFinishing());
        screen.policyCheckBox.setChecked(true);
        screen.acceptButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The code search refuses bad codes, shows the API's message for an unknown one, and a found one leads to the scan and the alarm step. */
    @Test
    public void measurementCodeSearchLeadsToTheScan() throws Exception {
        PatchStandIn patch = new PatchStandIn("123456");
        // The start is an hour ahead, and the measurement is not stored, so the phone only learns
        // of it through the code search below.
        measurement("M-SCAN", 0, System.currentTimeMillis() + 3600000L, false);
        CardioMainActivity activity = start();
        MeasurementScanFragment scan = (MeasurementScanFragment) step(activity, MeasurementScanFragment.class);
        TextView status = scan.statusMessageView;
        // the app-version check at the API comes first
        waitFor(() -> scan.scanState == 4);

        // 41 characters are too many, and the over-length message is shown.
        scan.measurementCodeEdit.setText("M".repeat(41));
        click(scan.searchButton);
        waitFor(() -> app.getString(R.string.device_search_status_connect_fail_over_length).contentEquals(status.getText()));
        scan.measurementCodeEdit.setText("M-NONE");
        click(scan.searchButton);
        waitFor(() -> "no measurement M-NONE".contentEquals(status.getText()));

        scan.measurementCodeEdit.setText("M-SCAN");
        click(scan.searchButton);
        // A found code is written as the phone's current measurement before any scan begins.
        waitFor(() -> MeasurementInfo.getCurrentMeasurementInfoFile(app) != null);
        assertEquals("M-SCAN", MeasurementInfo.getCurrentMeasurementInfoFile(app).getMeasurementCode());
        // advertise is called on every poll step, so the scan sees the patch whenever it starts
        // listening.
        waitFor(() -> { patch.advertise(); return scan.scanning; });
        assertEquals(app.getString(R.string.device_search_status_connected_message, "123456"), status.getText().toString());

        click(scan.connectButton);
        // Connect moves the main screen on to step 1.
        waitFor(() -> activity.currentPosition == 1);
    }

    /** The picked start-alarm time writes its files, schedules the alarm and leads to the pager. */
    @Test
    public void alarmTimeWritesItsFilesAndSchedulesTheAlarm() throws Exception {
        measurement("M-ALARM", 0, System.currentTimeMillis() + 3600000L, true);
        CardioMainActivity activity = start();
        // Jumps straight to step 1 instead of going through the search.
        activity.fragmentChangeListener.onFragmentChange(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmSettingFragment alarm = (AlarmSettingFragment) step(activity, AlarmSettingFragment.class);
        alarm.alarmTimePicker.setHour(7);
        alarm.alarmTimePicker.setMinute(30);
        TextView text = alarm.statusText;
        click(alarm.setAlarmButton);

        // The file holds the trigger time in epoch milliseconds.
        long picked = Long.parseLong(Logger.readText(StoragePaths.getMeasurementStartAlarmTimePath(app, "M-ALARM")));
        // The next 07:30 must be in the future and no more than a day ahead.
        assertTrue(picked > System.currentTimeMillis() && picked <= System.currentTimeMillis() + 86400000L);
        assertEquals("1", Logger.readText(StoragePaths.getMeasurementAlarmTypePath(app, "M-ALARM")));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm uses exactly the time written to the file.
        assertEquals(picked, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertTrue(text.getText().toString().endsWith("으로 알람이 설정되었습니다"));
        // After the alarm is set, the screen moves on to position 3.
        waitFor(() -> activity.currentPosition == 3);
    }

    /** The check view traces the buffer's last seconds across its width, zoom stays within 0.5-1.5 and pause holds the time offset. */
    @Test
    public void ecgPaperTracesTheBufferSamples() throws Exception {
        EcgDataManager buffer = new EcgDataManager();
        // 2,560 samples, 10 seconds in all, so 256 a second. Each sine cycle spans 256 samples,
        // with amplitude 2,621 around 1.
        buffer.startTimestamp = System.currentTimeMillis() - 10000L;
        int[] samples = new int[2560];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 1 + (int) (2621 * Math.sin(i * 2 * Math.PI / 256));
        }
        buffer.appendSamples(samples);
        ECGPaperForCheckView view =
                new ECGPaperForCheckView(app, null);
        view.setStreamingSignal(false);
        view.setECGDataManager(buffer);
        // There is no layout pass here, so the drawing bounds are set by hand to 1,080 by 400
        // pixels.
        view.clipBounds.set(0, 0, 1080, 400);
        view.updateWaveform(buffer.getLatestTimestamp());
        // 1080 px at 265.404 dpi and 25 mm/s is about 4.13 s, i.e. about 1058 samples
        assertTrue(Math.abs(view.points.size() - 1058) < 10);
        // The trace starts at the left edge.
        assertEquals(0f, view.points.getFirst().x, 0f);
        view.setZoom(3f);
        // A requested zoom of 3 is clamped to the 1.5 upper limit.
        assertEquals(1.5f, view.zoom, 0f);
        view.setPause(true);
        // Pausing records a time offset above zero, which the check reads as the offset being
        // held.
        assertTrue(view.paused && view.timeOffset > 0);
    }

    /** The pre-recording check passes on the stand-in patch's frames with the live ECG shown, and start leads to the process start. */
    @Test
    public void deviceStatusCheckPassesWithThePatch() throws Exception {
        PatchStandIn patch = new PatchStandIn("123456");
        measurement("M-CHECK", 0, System.currentTimeMillis() + 3600000L, true);
        CardioMainActivity activity = start();
        // Jumps straight to step 2, the device-status check.
        activity.fragmentChangeListener.onFragmentChange(2);
        shadowOf(Looper.getMainLooper()).idle();
        DeviceStatusCheckFragment check =
                (DeviceStatusCheckFragment) step(activity, DeviceStatusCheckFragment.class);
        // Advertising is repeated until the patch reports that it is streaming.
        waitFor(() -> { patch.advertise(); return patch.streaming == 1; });
        // Each poll step streams one report, until the device, battery and ECG checks have all
        // passed.
        waitFor(() -> { patch.streamReports(1); return check.deviceReady && check.batteryChecked && check.ecgChecked; });
        assertEquals(View.VISIBLE, check.ecgView.getVisibility());
        click(check.measurementStartButton);
        // start: network check, measurement reload (41217), process start
        waitFor(() -> Logger.readText(StoragePaths.getProcessStartPath(app)) != null);
    }

    /** Service messages reach the main screen (link, frames into the ECG buffer, error dialog, measurement end), and a volume key moves the notification volume one step. */
    @Test
    public void serviceMessagesAndKeysReachTheMainScreen() throws Exception {
        // Status 1 with a start an hour ago, so the main screen opens in the recording state.
        measurement("M-MAIN", 1, System.currentTimeMillis() - 3600000L, true);
        CardioMainActivity activity = start();
        Messenger bus = new Messenger(AlarmEventBus.getInstance().handler);
        // The messages are queued on the bus handler and only handled at the idle below, in the
        // order they were sent.
        bus.send(Message.obtain(null, 41475, 26, 0));
        Frame frame = new Frame();
        frame.batteryLevel = 3900;
        frame.timeMillis = System.currentTimeMillis();
        frame.measurement = new NotiBioSignalStreamPacket();
        frame.measurement.data = new BioSignalData();
        // 256 zero samples; the buffer must count 256 and take its start timestamp from this
        // frame's time.
        frame.measurement.data.values = new int[256];
        bus.send(Message.obtain(null, 41476, 0, 0, frame));
        bus.send(Message.obtain(null, 40972, 6, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.deviceConnected);
        assertEquals("3900", activity.batteryLevel);
        assertEquals(256, activity.ecgDataManager.sampleCount);
        assertEquals(frame.timeMillis, activity.ecgDataManager.startTimestamp);
        assertTrue(activity.errorDialog.isShowing());
        // The error dialog shows the no-storage text that the third message leads to.
        assertEquals(app.getString(R.string.protocol_err_code_no_storage), activity.errorDialog.messageText);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 3, 0);
        // One key press, down then up, raises the notification volume from 3 to 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        bus.send(Message.obtain(null, 40961, 9, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The END message moves the main screen to position 7.
        assertEquals(7, activity.currentPosition);
    }

    /** The home page's connect opens the recording-start check; the stand-in patch passes it, OK starts the recording, the API then holds status 1, the end alarm is set and the check closes with RESULT_OK. */
    @Test
    public void recordingStartCheckPassesWithThePatchAndSetsStatus1() throws Exception {
        PatchStandIn patch = new PatchStandIn("123456");
        measurement("M-DCA", 0, System.currentTimeMillis() + 3600000L, true);
        // the start alarm the alarm step set
        Logger.writeText(StoragePaths.getMeasurementStartAlarmTimePath(app, "M-DCA"), String.valueOf(System.currentTimeMillis()));
        CardioMainActivity activity = start();
        click(activity.mainPagerAdapter.ecgMainFragment.connectButton);
        // An array is used because the lambda can only capture an effectively final variable. Each
        // poll empties the started-activity queue and keeps the last DeviceCheckActivity intent it
        // finds.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            patch.advertise();
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started[0] = DeviceCheckActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        // The check activity is built by hand from the intent the main screen started.
        DeviceCheckActivity check = Robolectric.buildActivity(DeviceCheckActivity.class, intent).setup().get();
        waitFor(() -> { patch.streamReports(1); return check.deviceCheckPassed; });

        click(check.statusOkLayout);
        waitFor(() -> api.measurement("M-DCA").get("measurementStatus").getAsInt() == 1);
        assertEquals(1, patch.recording);
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals("2", Logger.readText(StoragePaths.getMeasurementAlarmTypePath(app, "M-DCA")));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarm type 2 and a trigger more than 5 hours ahead show that the end alarm was set.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 5 * 3600000L);

        // the watchdog: the service destroyed while recording sets the 1 s restart alarm, whose
        // receiver starts the service again, and the new service takes up the running measurement
        service.destroy();
        ShadowAlarmManager.ScheduledAlarm restart = null;
        // The restart alarm is found among the scheduled alarms by the receiver class in its saved
        // intent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            restart = StartEventReceiver.class.getName().equals(saved.getComponent().getClassName()) ? alarm : restart;
        }
        // It repeats every 1,000 ms.
        assertEquals(1000L, restart.interval);
        // Firing the PendingIntent by hand runs the receiver, which starts the service again.
        restart.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(SxCardioService.class.getName(), restarted.getComponent().getClassName());
        // The new service is built from the intent the receiver started, and it takes up the
        // running measurement with status 3.
        SxCardioService again = Robolectric.buildService(SxCardioService.class, restarted).create().startCommand(0, 1).get();
        assertEquals(3, again.cardioController.processStatus);
        assertEquals("M-DCA", again.cardioController.measurementCode);
    }

    /** The settings page opens one section at a time to its height, an alarm toggle writes its file, and record-send and finish ask first. */
    @Test
    public void settingsPageSectionsTogglesAndConfirmations() throws Exception {
        measurement("M-SET", 1, System.currentTimeMillis() - 3600000L, true);
        CardioMainActivity activity = start();
        MeasurementSettingFragment settings = activity.mainPagerAdapter.settingFragment;
        // Opening the app section closes the device section, so only one section is open at a
        // time.
        click(settings.deviceInfoLayout);
        click(settings.appInfoLayout);
        // Each layout's tag holds whether its section is open.
        assertEquals(false, settings.deviceInfoLayout.getTag());
        assertEquals(true, settings.appInfoLayout.getTag());
        // The open section's height is 70 dp converted to pixels.
        assertEquals((int) (70 * app.getResources().getDisplayMetrics().density), settings.appInfoExpandLayout.getLayoutParams().height);
        // with device information closed, the settings tab still shows Send records and Finish
        // (the tab is shown without the smooth scroll, which only drawing moves on)
        activity.mainViewPager.setCurrentItem(2, false);
        // Both buttons must be on screen when the tab is shown.
        assertTrue(settings.recordSendButton.getGlobalVisibleRect(new Rect()));
        assertTrue(settings.measurementFinishButton.getGlobalVisibleRect(new Rect()));

        settings.endAlarmToggle.setChecked(true);
        settings.endAlarmToggle.setChecked(false);
        // Turning the toggle on and then off leaves 2 in the end-alarm setting file.
        assertEquals("2", Logger.readText(StoragePaths.getMeasurementEndAlarmSettingPath(app, "M-SET")));

        // record send, confirmed: the diary send screen puts the local record at the API and goes back
        Logger.writeText(StoragePaths.getSymptomRecordPath(app, "M-SET") + "/record.txt", "{\"measurementCode\":\"M-SET\","
                + "\"symptomList\":[\"dizzy\"],\"activityList\":[],\"startDateTime\":\"" + time(System.currentTimeMillis() - 600000L)
                + "\",\"endDateTime\":\"" + time(System.currentTimeMillis() - 540000L) + "\"}");
        click(settings.recordSendButton);
        // The pending action 1 marks a record send waiting for the dialog's confirmation.
        assertEquals(1, settings.pendingAction);
        assertTrue(settings.measurementFinishDialog.isShowing());
        click(settings.measurementFinishDialog.confirmButton);
        assertEquals(9, activity.currentPosition);
        waitFor(() -> activity.currentPosition == 3);
        assertEquals(1, api.held(ApiStandIn.SYMPTOM_RECORD, "M-SET").size());

        // the page the pager shows again is live: device information opens; finish, confirmed:
        // the API gets status 2 and the cradle wait screen shows
        settings = activity.mainPagerAdapter.settingFragment;
        click(settings.deviceInfoLayout);
        assertEquals(true, settings.deviceInfoLayout.getTag());
        click(settings.measurementFinishButton);
        // The pending action 2 marks finish as waiting for the confirmation.
        assertEquals(2, settings.pendingAction);
        click(settings.measurementFinishDialog.confirmButton);
        waitFor(() -> activity.currentPosition == 7);
        assertEquals(2, api.measurement("M-SET").get("measurementStatus").getAsInt());
    }
}
