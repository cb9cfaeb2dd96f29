/*
 * Sorts File objects by name ignoring case, and treats a null on either side as equal to anything.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        int n = 0;
        File file1 = (File)o1;
        File file2 = (File)o2;
        if (file1 != null && file2 != null) {
            n = file1.getName().compareToIgnoreCase(file2.getName());
        }
        return n;
    }
}
