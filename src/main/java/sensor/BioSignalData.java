package sensor;

/**
 * ECG samples of one bio-signal report.
 */
public final class BioSignalData {
    public int[] values = null;
}
