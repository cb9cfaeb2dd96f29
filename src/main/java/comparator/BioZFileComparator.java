package comparator;

import model.BioImpedanceEntry;

import java.util.Comparator;

/**
 * Orders bio-impedance upload entries by file name.
 */
public final class BioZFileComparator implements Comparator<BioImpedanceEntry> {
    @Override
    public int compare(BioImpedanceEntry a, BioImpedanceEntry b) {
        return a.fileName.compareTo(b.fileName);
    }
}
