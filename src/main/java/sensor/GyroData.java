package sensor;

import java.math.BigDecimal;

/**
 * One gyroscope record of an IMU stream (data format 8), with the mean of its samples in rad/s.
 */
public final class GyroData {
    public static int typeId = 8;
    public int type = 0;
    public int length = 0;
    public byte[] streamData = null;
    public BigDecimal average = null;
}
