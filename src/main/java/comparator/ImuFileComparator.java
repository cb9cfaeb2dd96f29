package comparator;

import model.ImuFile;

import java.util.Comparator;

/**
 * Orders IMU upload entries by file name.
 */
public final class ImuFileComparator implements Comparator<ImuFile> {
    @Override
    public int compare(ImuFile a, ImuFile b) {
        return a.fileName.compareTo(b.fileName);
    }
}
