/*
 * Orders File objects by name with String.compareTo, so "B.txt" sorts before "a.txt".
 */
package app.util;

import java.io.File;
import java.util.Comparator;

public final class CaseSensitiveFileNameComparator implements Comparator<Object> {
    @Override
    public final int compare(Object o1, Object o2) {
        return ("" + ((File)o1).getName()).compareTo("" + ((File)o2).getName());
    }
}
