package listener;

/** Told when the ECG measurement has finished, with its result code. */
public interface EcgMeasurementFinishedListener {
    void onEcgMeasurementFinished(int resultCode);
}
