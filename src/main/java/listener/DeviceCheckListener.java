package listener;

/** Asked to open the device check screen. */
public interface DeviceCheckListener {
    void onShowDeviceCheckActivity();
}
