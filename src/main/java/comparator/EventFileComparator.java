package comparator;

import model.EventFile;

import java.util.Comparator;

/**
 * Orders event upload entries by file name.
 */
public final class EventFileComparator implements Comparator<EventFile> {
    @Override
    public int compare(EventFile a, EventFile b) {
        return a.fileName.compareTo(b.fileName);
    }
}
