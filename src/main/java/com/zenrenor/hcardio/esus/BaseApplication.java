/*
 * Sets up process-wide services when the app starts and routes application log text and crash
 * reports to the server. onCreate installs CrashReporter as the default uncaught-exception
 * handler, registers eventCallback on AlarmEventBus, builds the API adapter and service, hooks
 * insertLogListener into ListenerManager and registers LogBroadcastReceiver for an in-app
 * broadcast. Log text that arrives as bus message 4626 or through that broadcast follows one rule:
 * the first one is posted to logHandler, which builds a ReqInsertApplicationLog and sends it, and
 * later ones go into logBuffer. The shared logInitialized flag chooses between the two paths.
 */
package com.zenrenor.hcardio.esus;

import app.cardio.ApiServiceHolder;
import event.AlarmEventBus;
import event.MessageListener;
import insertlog.InsertLogListener;
import app.listener.ListenerManager;
import logging.Logger;
import app.model.ParcelItem;
import esus.observers.InsertApplicationLogObserver;
import esus.observers.InsertErrorObserver;
import app.util.CircularQueue;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.SystemUtils;
import app.util.WeakHandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqInsertApplicationLog;
import com.zenrenor.api.mc200m.request.ReqInsertErrorInfo;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BaseApplication extends MultiDexApplication {

    public static final int DEFAULT_VALUE = 0;

    public ApiServiceHolder cardioManager = null;
    public MobicareCardioAdapter apiAdapter = null;
    public WeakHandler messageHandler = null;
    /**
     * Created with 64 in onCreate and emptied there; receives every log text that arrives after
     * the first one.
     */
    public CircularQueue logBuffer = null;
    public MobicareCardioApiService apiService = null;

    public InsertLogListener insertLogListener = null;
    public LogBroadcastReceiver logReceiver = new LogBroadcastReceiver();

    public Context appContext = null;

    /**
     * Starts false and is set true by whichever of insertLogListener or LogBroadcastReceiver
     * handles the first valid log, after which both push to logBuffer instead of posting to
     * logHandler; nothing in this class sets it back to false.
     */
    public boolean logInitialized = false;

    /**
     * Lazily builds the adapter from appContext, so a call made before onCreate has set appContext
     * builds it with a null context. After startup this returns the instance onCreate stored; once
     * finalize has nulled the field, a later call builds a new one.
     */
    public final MobicareCardioAdapter getApiAdapter() {
        if (this.apiAdapter == null) {
            this.apiAdapter = new MobicareCardioAdapter(appContext);
        }
        return apiAdapter;
    }

    /*
     * [ Inner Class ]
     *
     */
    public final class CrashReporter implements Thread.UncaughtExceptionHandler {

        /**
         * Captured when the reporter is constructed. unwrapHandler skips over a handler that is
         * itself a CrashReporter, so when onCreate installs a second reporter its chain points at
         * the handler that was in place before the first one, and a crash is reported once rather
         * than twice.
         */
        private final Thread.UncaughtExceptionHandler previousHandler =
                unwrapHandler(Thread.getDefaultUncaughtExceptionHandler());

        private Thread.UncaughtExceptionHandler unwrapHandler(Thread.UncaughtExceptionHandler h) {
            return (h instanceof CrashReporter) ? ((CrashReporter) h).previousHandler : h;
        }

        /**
         * Builds an error report from the throwable and sends it through reqInsertErrorInfo, with
         * InsertErrorObserver receiving the result. Only after the reply does it hand the crash to
         * the handler installed before, the platform's, which ends the process.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                ReqInsertErrorInfo sendData = createErrorInfoData(e);
                // blockingSubscribe keeps the crashing thread waiting until the request finishes
                // and InsertErrorObserver has run; the finally block still passes the crash on if
                // building or sending the report throws.
                getApiAdapter().getMobicareCardioApiService().reqInsertErrorInfo(sendData)
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(new InsertErrorObserver(BaseApplication.this));
            } finally {
                // Null only when no default handler existed at the time this reporter was built,
                // in which case nothing further is called for the crash.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        }

        /* MOBILECARE CARDIO ERROR INFO 데이터 처리 경로 */
        private ReqInsertErrorInfo createErrorInfoData(Throwable e) {

            ReqInsertErrorInfo sendData = new ReqInsertErrorInfo();

            /*
             * app info
             */
            if (MeasurementInfo.getCurrentMeasurementInfoFile(appContext) != null) {
                sendData.setMeasurementCode(MeasurementInfo
                        .getCurrentMeasurementInfoFile(appContext)
                        .getMeasurementCode());
            }
            /*
             * app package name
             */
            sendData.setPackageName(getPackageName());

            // Any failure reading package info is swallowed, so the report is still sent with
            // version name and version code left unset.
            try {
                /*
                 * app version string
                 */
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                sendData.setVersionName(info.versionName);

                /*
                 * app version code
                 */
                sendData.setVersionCode(info.versionCode);
            } catch (Exception re) { }
            sendData.setOsVersion("Android");

            /*
             * end app info
             * ------------------------------------------------------------
             * crash error message
             */
            sendData.setErrorMessage(e.getMessage());

            /*
             * crash error stack trace
             */
            StringWriter errors = new StringWriter();
            // The full trace, including any causes, is rendered to one string through a
            // StringWriter; the message set above may be null.
            e.printStackTrace(new PrintWriter(errors));
            sendData.setErrorStackTrace(errors.toString());

            /*
             * end crash error message
             * ------------------------------------------------------------
             * device model
             */
            sendData.setDeviceModel(android.os.Build.MODEL);

            /*
             * device os version
             */
            sendData.setDeviceOS(android.os.Build.VERSION.RELEASE.toString());

            /*
             * ble enable
             */
            final BluetoothManager bleManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // BLE state becomes 1 when the adapter is enabled and 0 when it is disabled; if the
            // Bluetooth service or its adapter is unavailable the field is left unset.
            if (bleManager != null) {
                final BluetoothAdapter bleAdapter = bleManager.getAdapter();
                if (bleAdapter != null) {
                    if (bleAdapter.isEnabled()) {
                        sendData.setBleEnable(1);
                    } else {
                        sendData.setBleEnable(0);
                    }
                }
            }

            return sendData;
        }
    }

    /*
     * [ Application 관련 Override Function ]
     *
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        Logger.debug("BaseApplication", "onCreate()");

        // Set before anything else because the adapter, ApiServiceHolder, the log listener and the
        // crash reporter all read appContext.
        appContext = getApplicationContext();

        /*
         * java error stack handler 등록
         * ------------------------------------------------------------
         */
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        /*
         * make the code cache directory read-only
         */
        getCodeCacheDir().setReadOnly();

        /*
         * initialize event callback singleton
         */
        AlarmEventBus.init();
        AlarmEventBus.register(eventCallback);

        /*
         * create ApiServiceHolder instance
         */
        if (this.cardioManager == null) {
            this.cardioManager = new ApiServiceHolder(appContext);
        }

        /*
         * create WeakHandler instance
         */
        if (this.messageHandler == null) {
            this.messageHandler = new WeakHandler(logHandler);
        }

        /*
         * create circular queue instance
         */
        if (this.logBuffer == null) {
            this.logBuffer = new CircularQueue(64);
        }
        // Cleared even when the queue already existed, so each onCreate starts with no buffered
        // log text.
        this.logBuffer.clear();

        if (this.apiAdapter == null) {
            this.apiAdapter = new MobicareCardioAdapter(appContext);
        }

        if (this.apiService == null) {
            // Fetched once and cached; logHandler sends every application log through this field,
            // while CrashReporter asks getApiAdapter for the service on each crash.
            this.apiService = apiAdapter.getMobicareCardioApiService();
        }

        /*
         * create insert log listener instance
         */
        if (this.insertLogListener == null) {
            this.insertLogListener = new InsertLogListener() {
                @Override
                public boolean onInsertLog(int logType, String msg) {

                    do {
                        // Null or empty text, or a missing context, returns false without touching
                        // logInitialized, so the next valid message still takes the first-send
                        // path.
                        if (null == msg || msg.isEmpty() || appContext == null) {
                            break;
                        }

                        if (!logInitialized) {
                            // Posts message 1 for logHandler with a 200 ms delay, carrying logType
                            // and the text, which case 1 of logHandler reads back from arg1 and
                            // obj.
                            WeakHandler.sendDelayed(messageHandler, 1, logType, 4, msg, 200L);
                            logInitialized = true;
                        } else {
                            if (logBuffer != null) {
                                // Every later message is queued and still reported as handled by
                                // returning true.
                                logBuffer.push(msg);
                            }
                        }

                        return true;
                    } while (false);

                    return false;
                }
            };
        }

        /*
         * register broadcast receiver for log
         */
        IntentFilter filter = new IntentFilter("android.intent.action.APPLICATION_LOG");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's own
        // APPLICATION_LOG broadcasts reach logReceiver.
        ContextCompat.registerReceiver(this, this.logReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        /*
         * register insert log callback listener
         */
        ListenerManager listenerManager = ListenerManager.getInstance(appContext);
        InsertLogListener listener = this.insertLogListener;
        if (listener == null) {
            Logger.warn("n", "InsertApplicationLogListener(), listener is null...");
        } else {
            // The manager's lock guards its listener set; because it is a HashSet, adding the same
            // listener again leaves a single entry, and a null set skips registration without a
            // warning.
            synchronized (listenerManager.insertApplicationLogLock) {
                HashSet listeners = listenerManager.insertApplicationLogListeners;
                if (listeners != null) {
                    try {
                        listeners.add(listener);
                    } catch (ConcurrentModificationException e) {
                        Logger.warn("n",
                                "InsertApplicationLogListener(), ConcurrentModificationException e:" + e.getMessage());
                    }
                }
            }
        }

        // Its previousHandler skips the reporter installed earlier, so only this one reports a
        // crash.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        /*
         * register rx error handler
         */
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(e -> Logger.error("BaseApplication", "rx error handler: " + e));
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();

        Logger.debug("BaseApplication", "onTerminate()");
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        Logger.debug("BaseApplication", "onLowMemory()");
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.debug("BaseApplication", "onConfigurationChanged()");
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();

        // Undoes the bus registration made in onCreate and releases the holder and the adapter;
        // the nulled adapter field makes getApiAdapter build a fresh one if it is called again.
        AlarmEventBus.unregister(eventCallback);

        if (this.cardioManager != null) {
            this.cardioManager.release();
            this.cardioManager = null;
        }

        if (this.apiAdapter != null) {
            this.apiAdapter.deInit();
            this.apiAdapter = null;
        }

        Logger.debug("BaseApplication", "finalize()");
    }

    /*
     * [ Message Handler ]
     *
     */
    public MessageHandler logHandler = new MessageHandler() {

        @Override
        public void handleMessage(Message msg) {

            if (null == msg) {
                Logger.warn("BaseApplication", "handleMessage - msg is null...");
                return;
            }

            switch(msg.what) {
                case 1:
                {
                    // Message 1 carries the text in obj and the log type in arg1; null or empty
                    // text is dropped without any request.
                    String msgStr = (String)msg.obj;
                    if (msgStr == null || msgStr.isEmpty()) {
                        break;
                    }

                    /*
                     * get current measurement info
                     */
                    MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
                    // Stays null when there is no current measurement or it has no code, and
                    // insertApplicationLog then leaves the code out of the request.
                    String measurementCode = null;
                    if (info != null && info.getMeasurementCode() != null) {
                        measurementCode = info.getMeasurementCode();
                    }

                    /*
                     * get current date time string
                     */
                    String dateTime = CommonUtils.currentDateTimeMillis();

                    /*
                     * request insert log
                     */
                    insertApplicationLog(measurementCode,
                            msg.arg1,
                            SystemUtils.getVersionName(appContext),
                            dateTime,
                            msgStr);
                    break;
                }

                default:
                    break;
            }
        }

        /*
         * synchronized Mobicare api service application log insert to server
         */
        private void insertApplicationLog(
                String measurementCode,
                final int logType,
                String versionName,
                String dateTime,
                final String msg) {

            // Locks on the application instance so that building and subscribing requests from
            // concurrent callers do not interleave; the call itself runs on the io scheduler, and
            // the observer, given the type, text and time, runs on the main thread.
            synchronized (BaseApplication.this) {
                ReqInsertApplicationLog sendData = new ReqInsertApplicationLog(appContext);

                // An empty code is treated the same as null and is not set on the request.
                if (measurementCode != null && !measurementCode.isEmpty()) {
                    sendData.setMeasurementCode(measurementCode);
                }
                sendData.setLogType(logType);
                sendData.setPlatformType("ANDROID_HOSPITAL");
                sendData.setMessage(msg);
                sendData.setVersionName(versionName);
                sendData.setDateTime(dateTime);

                apiService.reqInsertApplicationLog(sendData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new InsertApplicationLogObserver(BaseApplication.this, logType, msg, dateTime));
            }
        }
    };


    /*
     * [ Inner Class ]
     *
     */
    /*
     * Message event receiver from service context
     */
    public MessageListener eventCallback = new MessageListener() {

        @Override
        public boolean onReceiveMsg(Object item, int messageId, int arg0, int arg1) {

            switch(messageId) {
                // Passes arg0 as the log type and item as the text to the insert-log listeners,
                // which include insertLogListener from onCreate; item must be a String or the cast
                // throws.
                case 4626: {
                    ListenerManager.getInstance(appContext).notifyInsertApplicationLogListeners(arg0, (String)item);
                    break;
                }
                default:
                    break;
            }

            // Returns true for every message id, including the ones that are not handled.
            return true;
        }
    };

    /*
     * insert log broadcast receiver
     */
    public class LogBroadcastReceiver extends BroadcastReceiver {

        public LogBroadcastReceiver() { }

        @Override
        public void onReceive(Context context, Intent intent) {

            // The ParcelItem is read under the key ParcelableExtra; its label is the log text and
            // its count is the log type sent with the first message.
            ParcelItem inObj = intent.getParcelableExtra("ParcelableExtra");
            if (inObj == null || inObj.label == null) {
                return;
            }

            // Follows the same first-send-then-buffer rule as insertLogListener and shares
            // logInitialized with it, so whichever path sees the first log sends it.
            if(!logInitialized) {
                WeakHandler.sendDelayed(messageHandler, 1, inObj.count, 4, inObj.label, 200L);
                logInitialized = true;
            } else {
                if (logBuffer != null) {
                    logBuffer.push(inObj.label);
                }
            }
        }
    }

}
