package com.zenrenor.hcardio.esus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;
import com.zenrenor.service.hcardio.esus.SxCardioService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import apilogging.ApiLogger;
import app.device.sync.UsbCradleManager;
import app.listener.ListenerManager;
import app.listeners.ListenerRegistry;
import ecg.EcgDataManager;
import event.AlarmEventBus;

import stub.api.ApiStandIn;

/** Test base of the start-up and main-screen tests: the API stand-in runs on this machine for the whole class. */
public abstract class WithApiStandIn {

    public static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    /** Runs the main looper (and lets the I/O threads answer) until the condition holds, for up to ten seconds of looper time. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10, 25);
    }

    /**
     * Runs the main looper in 50 ms steps, sleeping sleepMillis after each for the I/O threads, until
     * the condition holds, for up to the given seconds of looper time. The condition is asked once a
     * step, so one with a side effect runs no more often than the loop.
     */
    public static void waitFor(BooleanSupplier condition, int seconds, long sleepMillis) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < seconds * 20 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(sleepMillis);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The app's own service, started as startForegroundService starts it and bound when an activity binds it; Bluetooth and GPS on. */
    public static ServiceController<SxCardioService> bindService(Application app) {
        // the bus, the listener sets and the service's sender are process-wide: each test starts from fresh ones
        ListenerManager.instance = null;
        ListenerRegistry.instance = null;
        UsbCradleManager.instance = null;
        AlarmEventBus.instance = null;
        AlarmEventBus.clearListeners();
        ApiLogger.instance = null;
        EcgDataManager.instance = null;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent intent = new Intent(app, SxCardioService.class);
        ServiceController<SxCardioService> service = Robolectric.buildService(SxCardioService.class, intent).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return service;
    }

    /** CardioMainActivity started, its bus bound and its listeners registered. */
    public static CardioMainActivity startMain() throws InterruptedException {
        CardioMainActivity activity = Robolectric.buildActivity(CardioMainActivity.class).setup().get();
        waitFor(() -> AlarmEventBus.getInstance().bound);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }
}
