package comparator;

import model.DeviceLogEntry;

import java.util.Comparator;

/**
 * Orders device-log upload entries by file name.
 */
public final class DeviceLogFileComparator implements Comparator<DeviceLogEntry> {
    @Override
    public int compare(DeviceLogEntry a, DeviceLogEntry b) {
        return a.fileName.compareTo(b.fileName);
    }
}
