/*
 * Exercises the storage helpers under Robolectric's application context: Logger's text round trip
 * on a measurement path, StoragePaths' folder creation, the process status derived from marker
 * files, and ParcelStore's partial byte-array write. The tests share the application's files
 * directory, so the marker test removes its own files at the end and leaves status 0 behind.
 */
package app;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.parcel.ParcelStore;
import app.storage.StoragePaths;
import logging.Logger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfraCoreTest {

    @Test
    public void loggerWritesFileAndReadsItBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = StoragePaths.getMeasurementInfoPath(ctx, "M1");
        // Writing returns true on success, and the same text reads back unchanged.
        assertTrue(Logger.writeText(path, "{\"a\":1}"));
        assertEquals("{\"a\":1}", Logger.readText(path));
        assertTrue(Logger.deleteFile(path));
        assertFalse(Logger.exists(path));
        // Once the file is gone, readText gives null and a second delete reports false rather than
        // throwing.
        assertNull(Logger.readText(path));
        assertFalse(Logger.deleteFile(path));
    }

    @Test
    public void measurementFolderIsCreated() {
        Context ctx = RuntimeEnvironment.getApplication();
        StoragePaths.createMeasurementDirectories(ctx, "M2");
        assertTrue(new File(StoragePaths.getFilesDirPath(ctx) + "HCardio_ESUS/measurement/M2").isDirectory());
    }

    @Test
    public void latestProcessMarkerWins() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no marker file present the status is 0; each marker written below moves it, and the
        // furthest step reached decides the value.
        assertEquals(0, StoragePaths.getProcessStatus(ctx));
        Logger.writeText(StoragePaths.getProcessScanPath(ctx), "t");
        assertEquals(1, StoragePaths.getProcessStatus(ctx));
        StoragePaths.markProcessReady(ctx, "000123");
        assertEquals(2, StoragePaths.getProcessStatus(ctx));
        assertEquals("000123", StoragePaths.readSerialNumber(ctx));
        StoragePaths.markProcessStart(ctx, "000123");
        Logger.writeText(StoragePaths.getProcessEndPath(ctx), "t");
        // The end marker yields 9 although the start marker was also written, so the later step
        // outranks the earlier one.
        assertEquals(9, StoragePaths.getProcessStatus(ctx));
        // the upload markers count only under the current measurement
        Logger.writeText(StoragePaths.getUploadStartPath(ctx, "M1"), "t");
        assertEquals(9, StoragePaths.getProcessStatus(ctx));
        Logger.writeText(StoragePaths.getCurrentMeasurementInfoPath(ctx), "{\"measurementCode\":\"M1\"}");
        // Naming M1 as the current measurement makes its upload-start marker count, which raises
        // the status to 10.
        assertEquals(10, StoragePaths.getProcessStatus(ctx));
        // The test deletes the M1 upload marker itself before expecting 0 again.
        StoragePaths.clearProcessStatus(ctx);
        Logger.deleteFile(StoragePaths.getUploadStartPath(ctx, "M1"));
        assertEquals(0, StoragePaths.getProcessStatus(ctx));
    }

    @Test
    public void partOfAByteArrayWrittenToAParcelReadsBack() {
        Parcel parcel = Parcel.obtain();
        // Offset 1 and length 2 take the slice {2, 3} out of {1, 2, 3, 4}.
        new ParcelStore(parcel).writeByteArray(new byte[]{1, 2, 3, 4}, 1, 2);
        // The parcel is rewound to position 0 before reading; otherwise the read would start after
        // the written data.
        parcel.setDataPosition(0);
        assertArrayEquals(new byte[]{2, 3}, new ParcelStore(parcel).readByteArray());
        parcel.recycle();
    }
}
