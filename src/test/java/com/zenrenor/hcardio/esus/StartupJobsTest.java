package com.zenrenor.hcardio.esus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.listener.ListenerManager;
import app.model.ParcelItem;
import event.AlarmEventBus;
import stub.api.ApiStandIn;

/** Jobs of the start-up area, run as Android runs them, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest extends WithApiStandIn {

    static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** The application installs its crash reporter, which posts the crash to InsertAppErrorLog. */
    @Test
    public void crashGoesToInsertAppErrorLog() throws Exception {
        assertTrue(app().apiService != null && app().logBuffer != null);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        waitFor(() -> !api.held(ApiStandIn.ERROR_LOG, null).isEmpty());
        JsonObject row = api.held(ApiStandIn.ERROR_LOG, null).get(0);
        assertEquals("boom", row.get("errorMessage").getAsString());
        assertTrue(row.get("errorStackTrace").getAsString().contains("IllegalStateException"));
        assertEquals("Android", row.get("osVersion").getAsString());
    }

    /** The crash goes on to the handler the platform installed, which ends the process, only once the report is held. */
    @Test
    public void crashIsReportedBeforeThePlatformEndsTheProcess() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Integer> reportsWhenEnded = new ArrayList<>();
        int reports = api.held(ApiStandIn.ERROR_LOG, null).size();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> reportsWhenEnded.add(api.held(ApiStandIn.ERROR_LOG, null).size()));
            app().onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals(List.of(reports + 1), reportsWhenEnded);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The log row the stand-in holds with this text, or null. */
    static JsonObject logRow(String message) {
        for (JsonObject row : api.held(ApiStandIn.APPLICATION_LOG, null)) {
            if (message.equals(row.get("message").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** The three log entries reach Log/InsertApplicationLog one after another, each with its type. */
    @Test
    public void logsFromTheThreeEntriesKeepTheirType() throws Exception {
        ListenerManager.getInstance(app()).notifyInsertApplicationLogListeners(20, "[W] listener log");
        waitFor(() -> logRow("[W] listener log") != null && !app().logInitialized);
        new Messenger(AlarmEventBus.getInstance().handler).send(Message.obtain(null, 4626, 30, 0, "[E] bus log"));
        waitFor(() -> logRow("[E] bus log") != null && !app().logInitialized);
        app().sendBroadcast(new Intent("android.intent.action.APPLICATION_LOG").putExtra("ParcelableExtra", new ParcelItem(4, "[D] broadcast log")));
        waitFor(() -> logRow("[D] broadcast log") != null);
        assertEquals(20, logRow("[W] listener log").get("logType").getAsInt());
        assertEquals(30, logRow("[E] bus log").get("logType").getAsInt());
        assertEquals(4, logRow("[D] broadcast log").get("logType").getAsInt());
        assertEquals("ANDROID_HOSPITAL", logRow("[D] broadcast log").get("platformType").getAsString());
    }

    /** A log that reaches no server does not hold back the logs after it. */
    @Test
    public void logsGoOnAfterOneFailsToReachTheServer() throws Exception {
        int port = URI.create(api.url()).getPort();
        ApiStandIn.stop();
        ListenerManager.getInstance(app()).notifyInsertApplicationLogListeners(20, "[W] lost log");
        waitFor(() -> !app().logInitialized);
        api = ApiStandIn.start(port);
        ListenerManager.getInstance(app()).notifyInsertApplicationLogListeners(20, "[W] later log");
        waitFor(() -> logRow("[W] later log") != null);
    }
}
