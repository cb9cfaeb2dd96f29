/*
 * Robolectric test of the USB cradle path. A CradleStandIn backed by a temporary folder is plugged
 * in, and the app must recognise it yet not open it until permission is granted. After the user
 * allows access, the app must find INFO.DAT, copy it to the phone and parse it back. Cradle events
 * heard through ListenerManager are recorded as numbers and checked at the end.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.os.Looper;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.device.sync.CardioMeasInfo;
import app.device.sync.CopyLock;
import app.device.sync.ProgressListener;
import app.device.sync.UsbCradleManager;
import app.listener.ListenerManager;
import stub.cradle.CradleStandIn;

/** The USB cradle: attach broadcast, permission, opening its storage, INFO.DAT and copying it. */
@RunWith(RobolectricTestRunner.class)
public class CradleRecognitionTest {

    /**
     * Holds the cradle's files and the phone-side copy; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void attachedCradleIsRecognisedOpenedAfterPermissionAndItsInfoCopied() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = folder.newFolder("cradle");
        // INFO.DAT is built from a measurement code, a duration and two times; the parse below
        // must read back the code and the second time.
        Files.write(new File(root, "INFO.DAT").toPath(), CradleStandIn.infoDat("M-CRADLE", 3600, 1765000000L, 1765003600L));

        // Both singletons are cleared so that they are built fresh for this context instead of
        // being reused from an earlier test.
        UsbCradleManager.instance = null;
        ListenerManager.instance = null;
        UsbCradleManager manager = UsbCradleManager.getInstance(context);
        final List<Integer> events = new ArrayList<>();
        ListenerManager.getInstance(context).addOnCradleEventListener(new ProgressListener() {
            @Override
            public void onStart2() {
                events.add(0);
            }

            @Override
            public void onProgress(int percent) {
                events.add(percent);
            }
        });

        // plugged in: the attach event, a cradle that is recognised but not yet opened
        CradleStandIn cradle = CradleStandIn.plug(context, root, false);
        shadowOf(Looper.getMainLooper()).idle();
        UsbMassStorageDevice[] cradles = UsbMassStorageDevice.getMassStorageDevices(manager.context);
        assertEquals(1, cradles.length);
        assertTrue(UsbCradleManager.isCradleDevice(cradles[0].getUsbDevice()));
        // Without permission the storage stays closed, so there is no file system and no INFO.DAT.
        assertFalse(manager.hasPermission(cradles[0]));
        assertNull(manager.readPartitionInfo(cradles[0]));
        assertFalse(manager.hasInfoFile(cradles[0]));

        // the user allows the request: the permission event, then the storage opens
        manager.requestPermission(cradles[0]);
        assertTrue(cradle.allow(context));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasInfoFile(cradles[0]));
        FileSystem storage = manager.readPartitionInfo(cradles[0]);
        UsbFile info = storage.getRootDirectory().search("INFO.DAT");
        String copy = new File(folder.getRoot(), "phone/INFO.DAT").getPath();
        assertEquals(66, UsbCradleManager.copyFile(copy, info, storage, new CopyLock()));
        // The copied bytes, parsed with 8, must give back the code and last time that were written
        // into INFO.DAT.
        CardioMeasInfo parsed = CardioMeasInfo.parse(8, Files.readAllBytes(new File(copy).toPath()));
        assertEquals("M-CRADLE", parsed.measurementCode);
        assertEquals(1765003600L, parsed.utcLastTime);

        // pulled out: the detach event
        cradle.pullOut(context);
        shadowOf(Looper.getMainLooper()).idle();
        // each event comes twice: from the manager's receiver and from the manifest's UsbBroadcastReceiver
        assertEquals(Arrays.asList(1, 1, 0, 0, 2, 2), events);
        // Releases the manager's registration so later tests start without it.
        manager.unregister();
    }
}
