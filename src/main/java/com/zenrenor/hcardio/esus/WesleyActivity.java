/*
 * Starts SxCardioService, binds to it and subscribes to its event bus, and asks the server for
 * patient measurement info once runtime permissions are granted. onCreate requests the
 * permissions, and permissionListener calls selectMeasurementInfo only when all of them are
 * granted. onStart posts message 1, whose handler creates the AlarmEventBus and then starts and
 * binds the service; serviceBindListener then posts message 3, which registers
 * serviceMessageLogger on the bus. onDestroy unbinds, releases the bus and the handler, and clears
 * the permission manager's references.
 */
package com.zenrenor.hcardio.esus;

import service.IServiceBinder;
import event.AlarmEventBus;
import logging.Logger;
import esus.observers.SelectMeasurementInfoObserver;
import app.permission.PermissionManager;
import app.permission.PermissionResultListener;
import app.util.MessageHandler;
import app.util.WeakHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.service.hcardio.esus.SxCardioService;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class WesleyActivity extends Activity implements MessageHandler, View.OnClickListener {

    public Context appContext = null;

    public WeakHandler messageHandler = null;

    public PermissionManager permissionHelper = null;

    public TextView scanText = null;
    public TextView readyText = null;
    public TextView processStartText = null;
    public TextView processEndText = null;
    public TextView clearText = null;
    public TextView measurementStartText = null;
    public TextView measurementEndText = null;
    public TextView serviceStartText = null;
    public TextView serviceStopText = null;

    /**
     * Sent as the measurement code in selectMeasurementInfo and not changed anywhere in this
     * class.
     */
    public String measurementCode = "W20200812";

    public PermissionResultListener permissionListener = new PermissionResultListener() {

        @Override
        public void onPermissionsChecked(boolean isAllGranted) {
            Logger.debug("IntroActivity", "onPermissionsChecked(), [isAllGranted:" + isAllGranted + "]");

            // If any permission is denied, no measurement request is made.
            if (isAllGranted) {
                selectMeasurementInfo();
            }
        }
    };

    public IServiceBinder serviceBindListener = new IServiceBinder() {

        @Override
        public void onBindStatus() {
            Logger.info("IntroActivity", "IServiceBinder - onBindStatus(), Activity & Service IPC binding [enable:true]");

            // Registration on the bus happens after a 100 ms delay, as message 3 on this
            // activity's handler, not inside the callback itself.
            WeakHandler.sendDelayed(messageHandler, 3, 0, 0, null, 100L);
        }
    };

    public ServiceMessageLogger serviceMessageLogger = new ServiceMessageLogger();

    /*
     * [ Life-Cycle ]
     *
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wesley_layout);

        appContext = getApplicationContext();

        /*
         * create WeakHandler instance
         */
        if (this.messageHandler == null) {
            // The handler dispatches posted messages to this activity's handleMessage, and it has
            // to exist before onStart posts message 1.
            this.messageHandler = new WeakHandler(this);
        }

        scanText = (TextView)findViewById(R.id.process_scan);
        readyText = (TextView)findViewById(R.id.process_ready);
        processStartText = (TextView)findViewById(R.id.process_start);
        processEndText = (TextView)findViewById(R.id.process_end);
        clearText = (TextView)findViewById(R.id.process_clear);
        measurementStartText = (TextView)findViewById(R.id.measurement_start);
        measurementEndText = (TextView)findViewById(R.id.measurement_end);
        serviceStartText = (TextView)findViewById(R.id.service_start);
        serviceStopText = (TextView)findViewById(R.id.service_stop);

        scanText.setOnClickListener(this);
        readyText.setOnClickListener(this);
        processStartText.setOnClickListener(this);
        processEndText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        measurementStartText.setOnClickListener(this);
        measurementEndText.setOnClickListener(this);
        serviceStartText.setOnClickListener(this);
        serviceStopText.setOnClickListener(this);


        /*
         * request runtime permissions
         */
        PermissionManager manager = new PermissionManager(WesleyActivity.this, this.permissionListener);
        Activity activity = manager.activity;
        // The request runs only when the manager holds an activity, a callback and a listener;
        // otherwise, or when Dexter throws one of the caught errors, no permission result arrives
        // and selectMeasurementInfo is not called from here.
        if (activity != null && manager.callback != null && manager.permissionsListener != null) {
            try {
                Dexter.withContext(activity)
                        .withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.BLUETOOTH",
                        "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.VIBRATE").withListener(manager.permissionsListener).check();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        // Stored even when the request was skipped, so onDestroy can still clear the manager's
        // references.
        this.permissionHelper = manager;

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Posted on every onStart, so coming back to the activity starts and binds the service
        // again, while the bus itself is only created once.
        WeakHandler.sendDelayed(messageHandler, 1, 0, 0, null, 1L);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        Logger.debug("IntroActivity", "onDestroy()");
        super.onDestroy();

        // Unbinds with the same connection object that case 1 of handleMessage passed to
        // bindService.
        unbindService(AlarmEventBus.getServiceConnection());
        AlarmEventBus.release();
        AlarmEventBus.release();
        // Stops serviceMessageLogger from receiving bus messages before the field is cleared
        // below.
        AlarmEventBus.unregister(serviceMessageLogger);

        /*
         * release WeakHandler instance
         */
        if (this.messageHandler != null) {
            this.messageHandler.release();
            this.messageHandler = null;
        }

        /*
         * disable listeners and instances
         */
        this.serviceMessageLogger = null;

        PermissionManager manager = this.permissionHelper;
        if (manager != null) {
            // Drops every reference the manager holds so that it keeps nothing of this activity; a
            // dialog that is still showing is cancelled first.
            manager.pendingRequest = null;
            Dialog dialog = manager.dialog;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    manager.dialog.cancel();
                }
                manager.dialog = null;
            }
            manager.grantedPermissions = null;
            manager.deniedPermissions = null;
            manager.permissionsListener = null;
            manager.callback = null;
            manager.activity = null;
            this.permissionHelper = null;
        }

        this.permissionListener = null;

        /*
         * disable context
         */
        this.appContext = null;
    }

    @Override
    public final void onBackPressed() {
        Logger.debug("IntroActivity", "onBackPressed()");

        super.onBackPressed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * [ ClickListener ]
     *
     */
    @Override
    public void onClick(final View view) {

        if (null == view) {
            return;
        }

        switch (view.getId()) {
            case R.id.process_scan:
            {
                break;
            }

            case R.id.process_ready:
            {
                break;
            }

            case R.id.process_start:
            {
                break;
            }

            case R.id.process_end:
            {
                break;
            }

            case R.id.process_clear:
            {
                break;
            }

            case R.id.measurement_start:
            {
                break;
            }

            case R.id.measurement_end:
            {
                break;
            }

            case R.id.service_start:
            {
                break;
            }

            case R.id.service_stop:
            {
                break;
            }
        }
    }

    /*
     * [ Thread ]
     *
     */
    @Override
    public final void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }

        switch (msg.what) {
            case 1:
            {
                Context applicationContext = getApplicationContext();
                IServiceBinder bindListener = this.serviceBindListener;
                /*
                 * create the event bus instance bound to this activity's service listener
                 */
                if (AlarmEventBus.instance == null) {
                    AlarmEventBus.instance = new AlarmEventBus(applicationContext, bindListener);
                }

                Intent intent = SxCardioService.createRestartIntent(this);
                // From Android 8.0 (API 26) a started service is launched with
                // startForegroundService, which requires the service to call startForeground soon
                // after; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                // BIND_AUTO_CREATE creates the service if it is not running; onDestroy reuses the
                // bus's connection object to unbind.
                bindService(intent, AlarmEventBus.getServiceConnection(), Context.BIND_AUTO_CREATE);
                break;
            }

            case 3:
            {
                // Calls init before registering serviceMessageLogger, the same order
                // BaseApplication uses for eventCallback.
                AlarmEventBus.init();

                AlarmEventBus.register(serviceMessageLogger);
                break;
            }

            default:
                break;
        }
    }

    /*
     * [ methods ]
     *
     */
    private void selectMeasurementInfo() {

        Logger.debug("IntroActivity", "selectMeasurementInfo() ");

        // getApplication must return a BaseApplication or this cast throws; its shared adapter
        // supplies the API service.
        BaseApplication baseApplication = (BaseApplication) getApplication();

        ReqSelectPatientMeasurementInfoPatient reqData = new ReqSelectPatientMeasurementInfoPatient(
                getApplicationContext());
        reqData.setMeasurementCode(measurementCode);

        // The request runs on the io scheduler, and SelectMeasurementInfoObserver receives the
        // result on the main thread.
        baseApplication.getApiAdapter().getMobicareCardioApiService()
                .SelectPatientMeasurementInfoPatient(reqData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelectMeasurementInfoObserver(this));

    }
}
