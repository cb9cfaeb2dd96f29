package app.model;

import java.math.BigDecimal;

/**
 * Sampling of a measurement file: rate, unit, scale factor and sample count.
 */
public final class SampleInfo {
    public long sampleRate;
    public String sampleUnit;
    public BigDecimal scaleFactor;
    public long sampleCount;

    @Override
    public String toString() {
        return "[sampleRate:" + sampleRate + "] [sampleUnit:" + sampleUnit + "] [scaleFactor:" + scaleFactor + "] [sampleCount:" + sampleCount + "]";
    }
}
