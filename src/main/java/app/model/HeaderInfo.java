package app.model;

import java.util.ArrayList;

/**
 * Header of a measurement file: start time, device name, count and size of the data, and the data
 * file names.
 */
public final class HeaderInfo {
    public long startTime;
    public String deviceName;
    public long dataCount;
    public long dataSize;
    public ArrayList<String> dataList;

    @Override
    public String toString() {
        return "[startTime:" + startTime + "] [deviceName:" + deviceName + "] [dataCount:" + dataCount + "] [dataSize:" + dataSize + "] [dataList:" + dataList + "]";
    }
}
