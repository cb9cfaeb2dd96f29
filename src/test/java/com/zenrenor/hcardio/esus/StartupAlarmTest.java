/*
 * Fires the app's broadcast receivers and notifier by hand under Robolectric, then inspects the
 * shadowed NotificationManager, AlarmManager and started services, plus files the code writes
 * under StoragePaths. Alarm tests first set up measurement state through
 * StartupScreensTest.currentMeasurement and a start-alarm setting file, then call
 * AlarmReceiver.onReceive. The singletons NotificationHelper.instance and
 * NotificationSoundPlayer.instance are read after those calls; one test nulls them first so that
 * what it reads comes from its own notifier. The api field and waitFor come from WithApiStandIn.
 */
package com.zenrenor.hcardio.esus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.ui.intro.IntroActivity;
import com.zenrenor.service.hcardio.esus.StartEventReceiver;
import com.zenrenor.service.hcardio.esus.SxCardioService;
import com.zenrenor.service.hcardio.esus.alarm.AlarmReceiver;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.core.app.NotificationCompat;

import app.notify.NotificationHelper;
import app.notify.NotificationSoundPlayer;
import app.notify.ProcessStatusNotifier;
import app.storage.StoragePaths;
import app.util.FileUtils;

/** Alarms, notifications, spoken prompts and the service watchdog. */
@RunWith(RobolectricTestRunner.class)
public class StartupAlarmTest extends WithApiStandIn {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent alarm(int type) {
        return new Intent(context(), AlarmReceiver.class).putExtra("alarmType", type)
                .putExtra("subTitle", type == 2 ? "측정이 완료되었습니다." : "심전도 패치를 부착할 시간입니다.");
    }

    /** The start alarm enables the connect button and posts its notification, which opens the launcher. */
    @Test
    public void startAlarmNotifiesAndEnablesConnect() {
        Context context = context();
        StartupScreensTest.currentMeasurement(context, "1", System.currentTimeMillis());
        // Here the start-alarm setting for A0001 holds "1"; thirdFiringReschedulesTheStart writes
        // "0" to the same file.
        FileUtils.writeText(StoragePaths.getMeasurementStartAlarmSettingPath(context, "A0001"), "1");
        new AlarmReceiver().onReceive(context, alarm(1));
        // The notification is looked up by id 1234; if nothing was posted under that id,
        // getNotification gives null and the next line fails on it.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
        assertEquals("심전도 패치를 부착할 시간입니다.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow's saved intent shows which component the notification's PendingIntent opens.
        assertEquals(IntroActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The path is spelled out by hand rather than taken from StoragePaths, so this pins the
        // exact file location; trim() drops a trailing newline.
        assertEquals("1", FileUtils.readText(StoragePaths.getFilesDirPath(context) + "HCardio_ESUS/measurement/A0001/DeviceConnBtnEnable").trim());
        assertTrue(NotificationSoundPlayer.instance.soundUri.endsWith("meas_start_ko.mp3"));
    }

    /** The third firing cancels the alarms and sets the next start alarm for tomorrow. */
    @Test
    public void thirdFiringReschedulesTheStart() {
        // The measurement started one hour ago, so the expected next start is exactly one day
        // after that moment, not after now.
        long start = System.currentTimeMillis() - 3600000L;
        Context context = context();
        StartupScreensTest.currentMeasurement(context, "1", start);
        FileUtils.writeText(StoragePaths.getMeasurementStartAlarmSettingPath(context, "A0001"), "0");
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first two firings must leave the AlarmManager with nothing pending; only the third
        // schedules an alarm.
        for (int i = 0; i < 2; i++) {
            new AlarmReceiver().onReceive(context, alarm(1));
        }
        assertEquals(null, shadowOf(alarms).peekNextScheduledAlarm());
        new AlarmReceiver().onReceive(context, alarm(1));
        // Both sides are cut to whole seconds by integer division, so 90000999 ms and 90000000 ms
        // both compare as 90000.
        assertEquals((start + 86400000L) / 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime / 1000);
        // A null read means the max-count file no longer exists after the third firing.
        assertEquals(null, FileUtils.readText(StoragePaths.getMeasurementAlarmMaxCountPath(context, "A0001")));
    }

    /** The restart broadcast starts the service again only while a measurement runs (state 3). */
    @Test
    public void watchdogRestartsRunningService() {
        Context context = context();
        Intent restart = new Intent("com.zenrenor.service.mobicare.cardio.RESTART_SERVICE");
        // Before any process start is marked, the broadcast starts no service; after
        // markProcessStart for SERIAL1, the same broadcast starts SxCardioService.
        new StartEventReceiver().onReceive(context, restart);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        StoragePaths.markProcessStart(context, "SERIAL1");
        new StartEventReceiver().onReceive(context, restart);
        assertEquals(SxCardioService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** The service's notifier sets up the channels, a running notification that opens the launcher, and the spoken prompt files. */
    @Test
    public void notifierBuildsChannelsNotificationAndPrompts() {
        Context context = context();
        // Static singletons can remain from earlier tests; clearing them means the channels,
        // builder and player checked below are the ones this constructor creates.
        NotificationHelper.instance = null;
        NotificationSoundPlayer.instance = null;
        new ProcessStatusNotifier(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(manager.getNotificationChannel("ESUSRunningNoti") != null && manager.getNotificationChannel("ESUSMeasurementNoti") != null);
        NotificationCompat.Builder builder = NotificationHelper.buildNotification("running");
        Notification notification = builder.build();
        assertEquals("ESUSRunningNoti", notification.getChannelId());
        assertEquals(IntroActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        TextToSpeech tts = NotificationSoundPlayer.instance.tts;
        // Initialisation is simulated by calling the captured listener with SUCCESS; the assertion
        // then reads the last text sent to synthesizeToFile.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("심전도 패치를 부착할 시간입니다.", shadowOf(tts).getLastSynthesizeToFileText());
        assertTrue(new java.io.File(StoragePaths.getSoundDirPath(context) + "meas_finish_ko.mp3").exists());
    }

    /** The developer screen, with its permissions granted, stores the fixed measurement and starts the service. */
    @Test
    public void developerScreenLoadsMeasurementAndStartsService() throws Exception {
        api.seedMeasurement("{\"measurementCode\":\"W20200812\"}");
        // Every permission the manifest requests is granted; the four storage and Bluetooth
        // permissions below are granted by name as well, whether or not the manifest lists them.
        String[] requested = context().getPackageManager().getPackageInfo(context().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        WesleyActivity wesley = Robolectric.buildActivity(WesleyActivity.class).setup().get();
        // The activity stores the measurement in the background, so the test waits until the
        // W20200812 file exists before checking the service start.
        waitFor(() -> MeasurementInfo.getFile(context(), "W20200812") != null);
        assertEquals(SxCardioService.class.getName(), shadowOf(wesley).getNextStartedService().getComponent().getClassName());
    }
}
