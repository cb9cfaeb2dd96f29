package app.model;

import java.math.BigDecimal;

/**
 * Sample description of a measurement data file: rate, unit, count and scale factor.
 */
public final class SampleInfo {
    public long sampleRate = 0L;
    public String sampleUnit = null;
    public long sampleCount = 0L;
    public BigDecimal scaleFactor = BigDecimal.ZERO;

    @Override
    public String toString() {
        return "[sampleRate:" + sampleRate + "] [sampleUnit:" + sampleUnit + "] [sampleCount:" + sampleCount
                + "] [scaleFactor:" + scaleFactor + "]";
    }
}
