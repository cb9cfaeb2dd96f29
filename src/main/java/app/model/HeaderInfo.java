package app.model;

import java.util.ArrayList;

/**
 * Header of a measurement data file: start time, device, data files, counts and size.
 */
public final class HeaderInfo {
    public long startTime = 0L;
    public String deviceName = null;
    public long dataCount = 0L;
    public long dataSize = 0L;
    public ArrayList<String> dataList = null;

    @Override
    public String toString() {
        return "[startTime:" + startTime + "] [deviceName:" + deviceName + "] [dataCount:" + dataCount
                + "] [dataSize:" + dataSize + "]";
    }
}
