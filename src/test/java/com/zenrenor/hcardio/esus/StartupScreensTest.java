/*
 * Drives the start-up screens, dialogs, permission flow and alarm receivers under Robolectric.
 * Each test builds its own activity, dialog host, service or receiver, then advances the paused
 * main looper with idle so that posted clicks, throttles and delayed handlers run. The dialog
 * tests share the Events recorder, and their assertions compare the order of its list. The alarm
 * tests first write a current measurement and its alarm files through currentMeasurement, then
 * read back from the shadow AlarmManager what the code scheduled.
 */
package com.zenrenor.hcardio.esus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.ui.intro.AcceptanceOfTermsActivity;
import com.zenrenor.hcardio.esus.ui.intro.PermissionView;
import com.zenrenor.hcardio.esus.ui.tutorial.AttachGuideActivity;
import com.zenrenor.hcardio.esus.ui.tutorial.TutorialActivity;
import com.zenrenor.service.hcardio.esus.AlarmNotificationListener;
import com.zenrenor.service.hcardio.esus.alarm.DeviceBootReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.permission.PermissionManager;
import app.popup.AppUpdateDialog;
import app.popup.DialogListener;
import app.popup.DisconnectAlarmDialog;
import app.popup.MeasurementFinishDialog;
import app.popup.OneButtonDialog;
import app.popup.TwoButtonDialog;
import app.storage.StoragePaths;
import app.tutorial.Mc200mTutorialFragment;
import app.util.FileUtils;
import event.AlarmEventBus;

/** Screens, dialogs and alarms of the start-up area. */
@RunWith(RobolectricTestRunner.class)
public class StartupScreensTest extends WithApiStandIn {

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due in that span.
     * The tests use 100 ms after plain clicks and 600 ms where a dialog's button throttle must run
     * out before the next click counts.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A dialog listener that records the button events. */
    static class Events implements DialogListener {
        /**
         * Holds Back presses as -1 and button clicks as their type, in the order they arrive, so
         * one list shows both kinds.
         */
        final List<Integer> got = new ArrayList<>();
        public void onDialogStart() { }
        public void onDialogStop() { }
        /**
         * Returns 0 from the Back hook; dialogsReportTheirButtons shows that the dialog is still
         * showing afterwards.
         */
        public int onBackPressedHandled() { got.add(-1); return 0; }
        public void onButtonClick(int type) { got.add(type); }
    }

    /** The terms screen gives RESULT_OK only once the box is ticked. */
    @Test
    public void termsNeedTheTickedBox() {
        // setup runs create, start and resume, so the view tree exists before findViewById is
        // called.
        AcceptanceOfTermsActivity terms = Robolectric.buildActivity(AcceptanceOfTermsActivity.class).setup().get();
        // A click on accept while the box is unticked must leave the activity open, as the check
        // two lines below shows.
        terms.findViewById(R.id.acceptance_of_terms_btn).performClick();
        idle(100);
        assertFalse(terms.isFinishing());
        terms.findViewById(R.id.privacy_policy_accept).performClick();
        idle(100);
        // The click on the privacy-policy row is what ticks the box.
        assertTrue(terms.privacyCheckBox.isChecked());
        terms.findViewById(R.id.acceptance_of_terms_btn).performClick();
        idle(100);
        assertTrue(terms.isFinishing());
        // The shadow reads back the result code that the activity passed to setResult.
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
    }

    /** Six pages with their titles, the first page's close button, and process END from the bus. */
    @Test
    public void tutorialPagesCloseAndEndOnProcessEnd() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        idle(100);
        assertEquals(6, tutorial.pagerAdapter.getItemCount());
        assertEquals("MC200M 연결방법", tutorial.guideTitle.getText().toString());
        // The tag f0 is the one FragmentStateAdapter gives the page with item id 0, and it is only
        // present once the idle above has let the pager attach that page.
        Mc200mTutorialFragment first = (Mc200mTutorialFragment) tutorial.getSupportFragmentManager().findFragmentByTag("f0");
        first.rootView.findViewById(R.id.close_btn).performClick();
        assertTrue(tutorial.isFinishing());

        // With position 4 in the intent, the pager opens on a later page, and the title changes to
        // match.
        tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent().putExtra("position", 4)).setup().get();
        idle(100);
        assertEquals("MC200M 부착가이드", tutorial.guideTitle.getText().toString());
        // A Messenger only queues the message on the bus handler, so the looper must idle before
        // the activity can react to it.
        new Messenger(AlarmEventBus.getInstance().handler).send(Message.obtain(null, 40961, 9, 0));
        idle(100);
        assertTrue(tutorial.isFinishing());
    }

    /** The attach guide opens at the given page and closes from its button. */
    @Test
    public void attachGuideOpensAtPositionAndCloses() {
        AttachGuideActivity guide = Robolectric.buildActivity(AttachGuideActivity.class, new Intent().putExtra("position", 2)).setup().get();
        idle(100);
        // The pager starts at the item from the position extra rather than at 0.
        assertEquals(2, guide.pager.getCurrentItem());
        guide.findViewById(R.id.close_btn).performClick();
        assertTrue(guide.isFinishing());
    }

    /** Each dialog reports its buttons (throttled), Back goes to the listener and the dialog stays. */
    @Test
    public void dialogsReportTheirButtons() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Events events = new Events();
        // messageText is set before show so that the dialog's view picks it up when it is built.
        OneButtonDialog one = new OneButtonDialog(host, events);
        one.messageText = "message";
        one.show();
        assertEquals("message", ((TextView) one.findViewById(R.id.id_popup_one_button_msg)).getText().toString());
        // Two clicks with no looper time between them: the expected list holds a single 2 for this
        // button, so the second click falls inside the throttle window.
        one.findViewById(R.id.id_popup_one_button_btn).performClick();
        one.findViewById(R.id.id_popup_one_button_btn).performClick();
        idle(600);
        // Back adds -1 to the list and leaves the dialog showing.
        one.onBackPressed();
        assertTrue(one.isShowing());
        TwoButtonDialog two = new TwoButtonDialog(host, events);
        two.show();
        two.findViewById(R.id.id_popup_two_button_left_btn).performClick();
        idle(600);
        two.findViewById(R.id.id_popup_two_button_right_btn).performClick();
        idle(600);
        MeasurementFinishDialog finish = new MeasurementFinishDialog(host, events);
        finish.show();
        finish.findViewById(R.id.exit).performClick();
        idle(600);
        // Traced: the one-button dialog adds 2 (once), Back adds -1, the left and right buttons of
        // the two-button dialog add 1 and 3, and the finish dialog's exit adds 1.
        assertEquals(List.of(2, -1, 1, 3, 1), events.got);
    }

    /** The lead-off text tells the time passed since the alarm. */
    @Test
    public void leadOffTextTellsTimePassed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisconnectAlarmDialog dialog = new DisconnectAlarmDialog(host, new Events());
        dialog.alarmType = 2;
        // 85 minutes and 5 seconds back. The formatted time drops the milliseconds, so the extra 5
        // s keeps the gap at or above 85 whole minutes, which is the 1 hour 25 minutes the
        // expected text holds.
        dialog.alarmTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 85 * 60000L - 5000L));
        dialog.show();
        // Called directly after show, so the text is computed at once instead of waiting for any
        // scheduled refresh.
        dialog.updateAlarmText();
        assertEquals(host.getString(R.string.lead_off_alarm_dialog_text, host.getString(com.zenrenor.common.R.string.ecg_main_passed_time, "1", "25")),
                ((TextView) dialog.findViewById(R.id.id_popup_one_button_msg)).getText().toString());
    }

    /** Five taps on the update dialog's icon write the hidden test-member file. */
    @Test
    public void fiveIconTapsWriteTestMemberFile() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUpdateDialog dialog = new AppUpdateDialog(host, new Events());
        dialog.show();
        // The file lives in the app-specific external Downloads directory.
        File file = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "internalTestMember");
        for (int i = 0; i < 5; i++) {
            // Checked before every tap, including the fifth, so taps one to four must not write
            // the file and the fifth one does.
            assertFalse(file.exists());
            dialog.findViewById(R.id.warning_img).performClick();
            idle(600);
        }
        // The file's content is its own name.
        assertEquals("internalTestMember", FileUtils.readText(file.getPath()));
    }

    /** The settings button opens this app's own details page and reports false. */
    @Test
    public void permissionSettingsOpenOwnPackage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        // results::add records each boolean that the manager reports back.
        PermissionManager manager = new PermissionManager(host, results::add);
        // -1 is DialogInterface.BUTTON_POSITIVE, the positive button of the settings prompt.
        manager.settingsListener.onClick(null, -1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The data URI names this package, so the settings screen that opens is this app's details
        // page.
        assertEquals("package:" + host.getPackageName(), opened.getDataString());
        assertEquals(List.of(false), results);
    }

    /** PermissionView offers the app settings on a refusal and goes back to the launcher once granted. */
    @Test
    public void permissionViewOffersSettingsThenReturns() {
        PermissionView view = Robolectric.buildActivity(PermissionView.class).setup().get();
        String[] required = PermissionView.requiredPermissions();
        // setup has already asked for the permissions, starting with the first required one.
        assertEquals(required[0], shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 111 is the same one passed back to onActivityResult further down.
        view.onRequestPermissionsResult(111, required, new int[required.length]);
        assertTrue(view.deniedDialog.isShowing());
        // The right button of the refusal dialog is the one that opens the app settings, for a
        // result.
        view.deniedDialog.findViewById(R.id.id_popup_two_button_right_btn).performClick();
        idle(100);
        assertEquals("package:" + view.getPackageName(), shadowOf(view).getNextStartedActivityForResult().intent.getDataString());
        // Granting the permissions in the shadow application is what lets the return path below
        // succeed.
        shadowOf(view.getApplication()).grantPermissions(required);
        // The result is RESULT_CANCELED and the launcher still opens, so what counts here is the
        // granted permissions rather than the result code.
        view.onActivityResult(111, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(view).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(view.isFinishing());
    }

    /**
     * Stores a measurement with code A0001 as the current one and writes its alarm type and its
     * start-alarm time in milliseconds into the measurement's files. The assertTrue makes the test
     * fail early if the info file could not be written, since every later read depends on it.
     */
    static String currentMeasurement(Context context, String type, long startAlarm) {
        MeasurementInfo info = new MeasurementInfo();
        info.setMeasurementCode("A0001");
        assertTrue(MeasurementInfo.setCurrentMeasurementInfoFile(context, info));
        FileUtils.writeText(StoragePaths.getMeasurementAlarmTypePath(context, "A0001"), type);
        FileUtils.writeText(StoragePaths.getMeasurementStartAlarmTimePath(context, "A0001"), String.valueOf(startAlarm));
        return "A0001";
    }

    /** Dismissing the attach-patch alarm sets the start alarm for tomorrow at the stored time. */
    @Test
    public void dismissedStartAlarmMovesToTomorrow() {
        Context context = RuntimeEnvironment.getApplication();
        // An hour in the past, so the stored start time has already gone by today.
        long start = System.currentTimeMillis() - 3600000L;
        currentMeasurement(context, "1", start);
        AlarmNotificationListener listener = Robolectric.buildService(AlarmNotificationListener.class).create().get();
        Notification notification = new Notification.Builder(context, "default").setContentText("심전도 패치를 부착할 시간입니다.").build();
        // The arguments are package, op package, id 1234, no tag, this process's uid, pid 0, score
        // 0, the notification, this process's user, and post time 0.
        listener.onNotificationRemoved(new StatusBarNotification(context.getPackageName(), context.getPackageName(), 1234, null,
                Process.myUid(), 0, 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), 0L));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long next = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        // Compared in whole seconds. For example, with start at 1,000,000 ms the alarm must be at
        // 87,400,000 ms, and both sides give 87,400.
        assertEquals((start + 86400000L) / 1000, next / 1000);
        // The start-alarm file is rewritten with the new trigger time; trim removes any line break
        // the file may end with.
        assertEquals(String.valueOf(next), FileUtils.readText(StoragePaths.getMeasurementStartAlarmTimePath(context, "A0001")).trim());
    }

    /** After a reboot a pending end alarm is set again at the recording time plus 6 hours. */
    @Test
    public void bootReArmsTheEndAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        // Alarm type 2 marks an end alarm as pending. The start time given here does not enter the
        // expected trigger.
        currentMeasurement(context, "2", System.currentTimeMillis());
        long recording = System.currentTimeMillis() - 3600000L;
        // The recording time is stored as text down to the second, which is why the check compares
        // seconds.
        FileUtils.writeText(StoragePaths.getMeasurementRecordingTimePath(context, "A0001"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(recording)));
        new DeviceBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 21,600,000 ms is 6 hours, so the alarm falls 5 hours from now (recording an hour ago
        // plus 6).
        assertEquals((recording + 21600000L) / 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime / 1000);
        // The PendingIntent's saved intent carries alarmType 2, which is what the receiver will
        // see when the alarm fires.
        assertEquals(2, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("alarmType", 0));
    }
}
