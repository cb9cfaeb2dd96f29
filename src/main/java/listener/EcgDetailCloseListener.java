package listener;

/** Told when the ECG detail screen must close (ECG data has stalled). */
public interface EcgDetailCloseListener {
    void onEcgDetailClose();
}
