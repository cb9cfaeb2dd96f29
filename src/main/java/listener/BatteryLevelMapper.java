package listener;

/**
 * Maps the patch battery voltage (mV, as the patch reports it) to a battery icon level 1..5
 * (level L shows ic_battery_(L-1)) and tells whether the battery can last a recording.
 */
public final class BatteryLevelMapper {
    /** Lowest voltage that can start or continue a recording. */
    public static final int AVAILABLE_MV = 3600;
    /** Upper bounds (exclusive) of levels 1 to 4; higher voltages are level 5. */
    public static final int[] LEVEL_BOUNDS_MV = {3600, 3700, 3800, 3950};

    private BatteryLevelMapper() {
    }

    public static int getIconLevel(int batteryMv) {
        for (int i = 0; i < LEVEL_BOUNDS_MV.length; i++) {
            if (batteryMv < LEVEL_BOUNDS_MV[i]) {
                return i + 1;
            }
        }
        return LEVEL_BOUNDS_MV.length + 1;
    }

    public static boolean isBatteryAvailable(int batteryMv) {
        return batteryMv >= AVAILABLE_MV;
    }
}
