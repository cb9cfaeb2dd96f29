/*
 * Runs the cardio work as a foreground service and brings it back after it is destroyed. onCreate
 * cancels any pending restart alarm and posts the foreground notification. Unless the action is
 * boot-completed, onStartCommand creates the WeakHandler, CardioController and
 * ProcessStatusNotifier once each. The handleProcessStatus callback stops the service on status
 * 175 and otherwise forwards the status to the notifier. onDestroy runs deInit, which releases
 * these objects and the ApiLogger, NotificationHelper and NotificationSoundPlayer singletons, then
 * for stored status 3 or 4 sets a repeating alarm whose broadcast StartEventReceiver turns back
 * into a service start.
 */
package com.zenrenor.service.hcardio.esus;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import logging.Logger;
import app.storage.StoragePaths;

import app.util.MessageHandler;
import app.util.WeakHandler;

import app.cardio.CardioServiceCallback;
import app.cardio.CardioController;

import apilogging.ApiLogger;

import java.util.ArrayList;

import app.notify.ProcessStatusNotifier;
import app.notify.NotificationHelper;
import com.zenrenor.hcardio.esus.ui.intro.IntroActivity;
import app.notify.NotificationSoundPlayer;

import androidx.core.app.NotificationCompat;

public class SxCardioService extends Service implements MessageHandler, CardioServiceCallback {

    private static final String TAG = "SxCardioService";
    /**
     * The registered and the cancelled PendingIntent both use this action and StartEventReceiver
     * as target, so they compare equal and cancel finds the alarm; StartEventReceiver also matches
     * on this action.
     */
    static final String RESTART_SERVICE_ACTION = "com.zenrenor.service.mobicare.cardio.RESTART_SERVICE";

    /**
     * Returns null for a null context; on Android O and later it initialises NotificationHelper
     * before returning the intent used to start this service.
     */
    public final static Intent createRestartIntent(Context context) {
        if (context == null) return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.init(context, IntroActivity.class);
        }
        return new Intent(context, SxCardioService.class);
    }

    /**
     * These fields are null until onCreate or onStartCommand fills them, and deInit sets them back
     * to null; the null checks in onStartCommand depend on that.
     */
    public Context appContext              = null;
    public WeakHandler controlHelper       = null;
    public CardioController cardioController = null;
    public ProcessStatusNotifier alertNotifier = null;

    public SxCardioService() {
        super();
    }

    @Override
    public void onCreate() {
        Logger.verbose(TAG, "onCreate()");
        appContext = getApplicationContext();

        // Cancels the repeating restart broadcasts that deInit may have set, since the service is
        // running again.
        unregisterRestartAlarm();

        NotificationHelper.init(appContext, IntroActivity.class);

        Resources resources = appContext.getResources();
        String text = resources.getText(R.string.noti_default_message).toString();

        // startForeground with notification id 4097 is called only when the builder is non-null; a
        // service launched with startForegroundService on Android O and later must call it soon
        // after starting.
        NotificationCompat.Builder nb = NotificationHelper.buildNotification(text);
        if (nb != null) {
            this.startForeground(4097, nb.build());
        }

        super.onCreate();
    }

    /** ----------------------------------------------------------------------
     *
     * Receive the action command from service (Intent) for each function
     *
     ** ----------------------------------------------------------------------
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent != null ? intent.getAction() : null);
        Logger.verbose(TAG, "--------------------------------------------------------------------------------------");
        Logger.verbose(TAG, "onStartCommand(), [action:" + action + "] [flags:" + flags + "] [startId:" + startId + "]");
	    Logger.verbose(TAG, "--------------------------------------------------------------------------------------");
	    // A boot-completed start returns before any helper object is created, so that intent
	    // initialises nothing.
	    if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
		    return super.onStartCommand(intent, flags, startId);
	    }

	    Logger.info(TAG, "init() Build : [VersionName:v1.4.0] [VersionCode:19]");

        // Each object is created only while still null, so repeated start commands reuse the ones
        // already built for this service instance.
        if (controlHelper == null) {
            controlHelper = new WeakHandler(this);
        }
        if (cardioController == null) {
             cardioController = new CardioController(appContext, this);
        }

        if (alertNotifier == null) {
            alertNotifier = new ProcessStatusNotifier(this);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /** --------------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * 서비스와 액티비티간의 결합을 목적으로 서비스의 결합시 호출
     *
     ** --------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public IBinder onBind(Intent intent) {
        String action = (intent != null ? intent.getAction() : null);
        Logger.debug(TAG, "onBind(), [action:" + action + "]");
	    IBinder ibinder = null;
	    // The binder comes from the service held by the ApiLogger singleton; when either is
	    // missing, binding clients receive null.
	    if ((ApiLogger.getInstance() == null ? null : ApiLogger.getInstance().service) != null) {
		    ibinder = (ApiLogger.getInstance() == null ? null : ApiLogger.getInstance().service).getBinder();
	    }

	    return ibinder;
    }

    /** --------------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * 서비스의 기존 결합을 다시 연결할 때 System에서 호출
     *
     ** --------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onRebind(Intent intent) {
        String action = (intent != null? intent.getAction(): null);
        Logger.debug(TAG, "onRebind(), [action:" + action + "]");
        super.onRebind(intent);
    }

    /** --------------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * 모든 클라이언트가 서비스와의 연결을 끊을 때 System에서 호출
     *
     ** --------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public boolean onUnbind(Intent intent) {
        String action = (intent != null? intent.getAction(): null);
        Logger.debug(TAG, "onUnbind(), [action:" + action + "]");

	    ApiLogger watchLogger = ApiLogger.getInstance();

	    // Clears the binding state on the logger; returning true makes the system call onRebind
	    // rather than onBind for a later client.
	    watchLogger.bound	 = false;
	    watchLogger.listener = null;

        return true;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");

        deInit();

        super.onDestroy();
    }

    /** --------------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * 서비스 자원 해제
     *
     ** --------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private void deInit() {

	    Logger.verbose(TAG, "deInit()");

	    // Queued messages are removed through the static helper before the handler itself is
	    // released and dropped.
	    WeakHandler.removeMessages(controlHelper, 61441, 61444);
	    if (controlHelper != null) {
		    controlHelper.release();
		    controlHelper = null;
	    }

	    // Every ApiLogger field this service uses is cleared, and the static instance is set to
	    // null.
	    ApiLogger watchLogger = ApiLogger.instance;
	    if (watchLogger != null) {
		    WeakHandler loggerHandler = watchLogger.handler;
		    if (loggerHandler != null) {
			    loggerHandler.release();
			    watchLogger.handler = null;
		    }
		    watchLogger.listener = null;
		    watchLogger.service = null;
		    watchLogger.bound = false;
		    watchLogger.cardioHandler = null;
		    ApiLogger.instance = null;
	    }

	    CardioController controller = cardioController;
	    if (controller != null) {
		    Logger.debug("SxCardioController", "deInit()");
		    // The controller's back-reference to this service is dropped after release.
		    controller.release();
		    controller.cardioService = null;
	    }
	    cardioController = null;

        ProcessStatusNotifier notifier = this.alertNotifier;
        // Notifier teardown, which includes cancelling all notifications and freeing the sound
        // player and NotificationHelper, runs only when onStartCommand created a notifier.
        if (notifier != null) {
            WeakHandler notifierHandler = notifier.handler;
            if (notifierHandler != null) {
                notifierHandler.removeMessages(1);
            }

            NotificationHelper helper = NotificationHelper.instance;
            if (helper != null) {
                NotificationManager manager = helper.notificationManager;
                if (manager != null) {
                    manager.cancelAll();
                }
            }

            // 알림 음성 및 사운드 재생 해제
            NotificationSoundPlayer player = NotificationSoundPlayer.instance;
            // TextToSpeech is shut down and the MediaPlayer is stopped if playing and then
            // released; an exception is printed, and the singleton is cleared anyway.
            if (player != null) {
                try {
                    TextToSpeech textToSpeech = player.tts;
                    if (textToSpeech != null) {
                        textToSpeech.shutdown();
                    }
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            player.mediaPlayer.stop();
                        }
                        player.mediaPlayer.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                player.mediaPlayer = null;
                player.context = null;
                NotificationSoundPlayer.instance = null;
            }

            // The helper is read again here: its channel list is cleared, notifications are
            // cancelled again, and the manager and static instance are dropped.
            NotificationHelper currentHelper = NotificationHelper.instance;
            if (currentHelper != null) {
                ArrayList<?> notifications = currentHelper.channels;
                if (notifications != null) {
                    notifications.clear();
                }
                NotificationManager manager = currentHelper.notificationManager;
                if (manager != null) {
                    manager.cancelAll();
                    currentHelper.notificationManager = null;
                }
                NotificationHelper.instance = null;
            }

            WeakHandler releaseHandler = notifier.handler;
            if (releaseHandler != null) {
                releaseHandler.release();
            }
            notifier.handler = null;
            notifier.context = null;
        }
        this.alertNotifier = null;

        this.appContext	= null;

        // System.gc only requests a collection; nothing below depends on it.
        System.gc();

        // The restart alarm is set only for service state 3 or 4 (appContext is already cleared).
        if(StoragePaths.getProcessStatus(this) == 3
			|| StoragePaths.getProcessStatus(this) == 4) {
            registerRestartAlarm();
        }
    }

	/** --------------------------------------------------------------------------------------------------------------------------------------------------------
	 *
	 * 1초 간격으로 반복되는 Service 재시작 Alarm 설정
	 *
	 ** --------------------------------------------------------------------------------------------------------------------------------------------------------
	 */
	private void registerRestartAlarm() {
		// This value is only logged. The real repeat interval is the 1000 ms passed to
		// setRepeating, with the first broadcast due at the current elapsed time.
		long milliseconds = 1;
		Logger.debug(TAG, "registerRestartAlarm(), [time:" + String.valueOf(milliseconds) + " sec]");

		Intent intent = new Intent(this, StartEventReceiver.class);
		intent.setAction(SxCardioService.RESTART_SERVICE_ACTION);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device; each broadcast reaches
		// StartEventReceiver, which restarts the service while the stored status is 3.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000, sender);
	}

    private void unregisterRestartAlarm() {
        Logger.debug(TAG, "unregisterRestartAlarm()");

        Intent intent = new Intent(this, StartEventReceiver.class);
        intent.setAction(SxCardioService.RESTART_SERVICE_ACTION);
        // Uses the same action, target and request code 0 as registerRestartAlarm, so cancel
        // matches the repeating alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    @Override
    public void handleMessage(Message msg) {
	}

	/** ----------------------------------------------------------------------
	 *
	 * Service 의 현재 상태를 ProcessListener 를 기반으로 관리한다.
	 *
	 ** ----------------------------------------------------------------------
	 */
	@Override
	public void handleProcessStatus(int statusCode, String status) {
		// Service Destroy Message
		if (statusCode == 175) {
			Logger.info(TAG, "onProcessStatus(), Service Destroy status[" + statusCode + "]");

			// stopForeground(true) removes the foreground notification and stopSelf ends the
			// started state; once the service is destroyed, deInit may set the restart alarm if
			// the stored status is 3 or 4.
			stopForeground(true);
			stopSelf();
			return;
		}

		// 연결된 경우에만 상태를 Notifier 에 전달한다.
		if (ApiLogger.isEnabled()) {
            // A missing notifier, as before the first onStartCommand, drops the status silently.
            ProcessStatusNotifier notifier = this.alertNotifier;
            if (notifier != null) {
                notifier.onProcessStatus(statusCode);
            }
        }
	}
}
