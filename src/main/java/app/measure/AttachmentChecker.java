package app.measure;

import android.content.Context;

import java.util.ArrayList;

/**
 * Heart rate from the live ECG stream (256 samples/s): finds the R peaks and, after each new
 * beat, keeps the mean of the last RR intervals as beats per minute in count.
 */
public final class AttachmentChecker {
    public static final int SAMPLE_RATE = 256;
    /** No second beat within 250 ms of a beat. */
    public static final int REFRACTORY_SAMPLES = SAMPLE_RATE / 4;
    public static final int MAX_INTERVALS = 8;

    public Context context = null;
    /** Recent RR intervals in samples. */
    public ArrayList samples = new ArrayList();
    public int count = 0;
    public long sampleIndex = 0L;
    public long lastPeakIndex = -1L;
    public int peakLevel = 0;
    public int previous = 0;
    public boolean rising = false;

    public final void reset() {
        if (samples != null) {
            samples.clear();
        }
        count = 0;
        sampleIndex = 0L;
        lastPeakIndex = -1L;
        peakLevel = 0;
        previous = 0;
        rising = false;
    }

    /** True when a new beat gave a new heart rate in count. */
    @SuppressWarnings("unchecked")
    public final boolean check(int[] ecg, long timeMillis) {
        if (ecg == null || ecg.length == 0) {
            return false;
        }
        if (samples == null) {
            samples = new ArrayList();
        }
        boolean updated = false;
        for (int value : ecg) {
            // the threshold follows the highest peak and decays slowly between beats
            peakLevel = Math.max(peakLevel - peakLevel / 512, Math.abs(value));
            boolean peak = rising && value < previous && previous > peakLevel * 6 / 10 && previous > 0;
            rising = value > previous;
            long index = sampleIndex - 1;
            if (peak && (lastPeakIndex < 0 || index - lastPeakIndex > REFRACTORY_SAMPLES)) {
                if (lastPeakIndex >= 0) {
                    samples.add((int) (index - lastPeakIndex));
                    while (samples.size() > MAX_INTERVALS) {
                        samples.remove(0);
                    }
                    long sum = 0;
                    for (Object interval : samples) {
                        sum += (Integer) interval;
                    }
                    count = (int) Math.round(60.0 * SAMPLE_RATE * samples.size() / sum);
                    updated = true;
                }
                lastPeakIndex = index;
            }
            previous = value;
            sampleIndex++;
        }
        return updated;
    }
}
