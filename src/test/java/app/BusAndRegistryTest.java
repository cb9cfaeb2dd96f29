/*
 * Robolectric tests of the message bus between the screens and the service, and of a listener
 * registry. The first test starts SxCardioService, makes bindService with AlarmEventBus's
 * connection reach the service's binder, and then checks traffic in both directions. Because
 * delivery is posted to the main looper, the test idles it after each step. The second test fires
 * three statuses at one ECG listener and checks that the listener hears nothing once removed.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenrenor.api.mc200m.response.ResSelectECGData;
import com.zenrenor.service.hcardio.esus.SxCardioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apilogging.ApiLogger;
import app.listener.ListenerManager;
import app.listeners.ListenerRegistry;
import callbacks.SelectEcgListener;
import event.AlarmEventBus;
import event.MessageListener;
import insertlog.InsertLogListener;

/** The screen/service message bus and the listener registries. */
@RunWith(RobolectricTestRunner.class)
public class BusAndRegistryTest {

    /**
     * Runs the tasks queued on the main looper, where the binding callbacks and bus deliveries
     * checked here land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void busRefusesWhileUnboundAndCarriesBothWaysOnceBoundToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // A new bus with no service connection yet, so send must report false instead of
        // delivering.
        AlarmEventBus.instance = new AlarmEventBus(app, null);
        assertFalse(AlarmEventBus.send(null, 4609, 0, 0));

        Intent intent = SxCardioService.createRestartIntent(app);
        SxCardioService service = Robolectric.buildService(SxCardioService.class, intent).create().startCommand(0, 1).get();
        // Without this, Robolectric has no binder to give bindService for this intent's component.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        List<Integer> received = new ArrayList<>();
        MessageListener screen = (obj, what, arg1, arg2) -> received.add(what);
        // Registered before binding so that this screen is listening when 60931 is expected to
        // arrive once binding completes.
        AlarmEventBus.register(screen);
        app.bindService(intent, AlarmEventBus.getServiceConnection(), Context.BIND_AUTO_CREATE);
        idle();
        assertTrue(AlarmEventBus.getInstance().bound);
        assertTrue(received.contains(60931));

        // the battery query reaches the controller, whose answer comes back to the screens
        assertTrue(AlarmEventBus.send(null, 4609, 0, 0));
        idle();
        assertTrue(received.contains(41473));

        // an application log sent by the service side reaches BaseApplication's insert-log listeners
        List<String> logs = new ArrayList<>();
        InsertLogListener logListener = (type, text) -> logs.add(type + " " + text);
        ListenerManager manager = ListenerManager.getInstance(app);
        // The listener is added while holding insertApplicationLogLock, the lock named for this
        // list.
        synchronized (manager.insertApplicationLogLock) {
            manager.insertApplicationLogListeners.add(logListener);
        }
        ApiLogger.send("upload done", 4626, 2, 0);
        idle();
        // The listener joins type and text with a space, so arg1 2 and the text give "2 upload
        // done".
        assertTrue(logs.contains("2 upload done"));
        AlarmEventBus.unregister(screen);
    }

    @Test
    public void registryHandsEachStatusToItsListenersUntilRemoved() {
        ListenerRegistry registry = ListenerRegistry.getInstance(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        SelectEcgListener listener = (status, response, error) -> seen.add(status + ":" + (response != null) + ":" + (error != null));
        registry.addSelectEcgListener(listener);
        ResSelectECGData response = new ResSelectECGData();
        registry.notifyEcgData(1, response, null);
        registry.notifyEcgData(2, response, null);
        registry.notifyEcgData(3, null, new IOException("offline"));
        registry.removeSelectEcgListener(listener);
        registry.notifyEcgData(1, response, null);
        // The fourth call comes after removal and adds nothing. Each entry encodes the status,
        // whether a response was passed and whether an error was passed.
        assertEquals(Arrays.asList("1:true:false", "2:true:false", "3:false:true"), seen);
    }
}
