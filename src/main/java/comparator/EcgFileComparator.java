package comparator;

import model.EcgFile;

import java.util.Comparator;

/**
 * Orders ECG upload entries by file name.
 */
public final class EcgFileComparator implements Comparator<EcgFile> {
    @Override
    public int compare(EcgFile a, EcgFile b) {
        return a.fileName.compareTo(b.fileName);
    }
}
