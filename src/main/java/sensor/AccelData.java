package sensor;

import java.math.BigDecimal;

/**
 * One accelerometer record of an IMU stream (data format 4), with the mean of its samples in m/s².
 */
public final class AccelData {
    public static int typeId = 4;
    public int type = 0;
    public int length = 0;
    public byte[] streamData = null;
    public BigDecimal average = null;
}
