package com.zenrenor.hcardio.esus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenrenor.hcardio.esus.ui.main.connect.ECGPaperForCheckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ecg.EcgDataManager;

/** Jobs of the main screen and the measurement set-up (gaps B §1). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /** Job 50: the check view traces the buffer's last seconds across its width, zoom stays within 0.5-1.5 and pause holds the time offset. */
    @Test
    public void ecgPaperTracesTheBufferSamples() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcgDataManager buffer = new EcgDataManager();
        buffer.startTimestamp = System.currentTimeMillis() - 10000L;
        int[] samples = new int[2560];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 1 + (int) (2621 * Math.sin(i * 2 * Math.PI / 256));
        }
        buffer.appendSamples(samples);
        ECGPaperForCheckView view = new ECGPaperForCheckView(app, null);
        view.setStreamingSignal(false);
        view.setECGDataManager(buffer);
        view.clipBounds.set(0, 0, 1080, 400);
        view.updateWaveform(buffer.getLatestTimestamp());
        // 1080 px at 265.404 dpi and 25 mm/s is about 4.13 s, i.e. about 1058 samples
        assertTrue(Math.abs(view.points.size() - 1058) < 10);
        assertEquals(0f, view.points.getFirst().x, 0f);
        view.setZoom(3f);
        assertEquals(1.5f, view.zoom, 0f);
        view.setPause(true);
        assertTrue(view.paused && view.timeOffset > 0);
    }
}
