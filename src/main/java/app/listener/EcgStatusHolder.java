package app.listener;

/**
 * Live state of the patch link that the ECG screens share: the last connection status from the
 * service (26 connected, 27 disconnected), the lead state (1 on, 0 off, -1 not yet known) and the
 * device-check mode.
 */
public final class EcgStatusHolder {
    public static EcgStatusHolder instance = null;

    public int status = 0;
    public int leadStatus = -1;
    public int mode = 0;

    public static synchronized EcgStatusHolder get() {
        if (instance == null)
            instance = new EcgStatusHolder();
        return instance;
    }
}
