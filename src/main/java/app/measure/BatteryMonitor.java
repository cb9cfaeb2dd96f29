package app.measure;

import app.util.WeakHandler;

/**
 * Last battery value the patch reported (report 128), answered to the screens' 4609 query.
 */
public final class BatteryMonitor {
    public int batteryLevel = 0;
    public WeakHandler handler = null;
    public Object listener = null;

    public final void release() {
        batteryLevel = 0;
    }
}
