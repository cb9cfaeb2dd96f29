package ecg;

/** Asked to open the ECG detail screen with the battery level and lead status shown at home. */
public interface EcgNavigationListener {
    void onStartEcgDetailActivity(String batteryLevel, int leadStatus);
}
