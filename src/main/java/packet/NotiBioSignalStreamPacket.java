/*
 * Holds one bio-signal stream notification and formats it for logging. Fields start at sentinel
 * values, and toString prints each one only after it leaves that sentinel: sequence number,
 * activity and event when at least 0, heart rate only when above 0. The raw data, reserved fields
 * and the BioSignalData object are never printed.
 */
package packet;

import sensor.BioSignalData;

public final class NotiBioSignalStreamPacket {

    public int reserved = 0;
    public int reserved2  = 0;
    public byte[] rawData = null;
    public int reserved3   = 0;
    /**
     * -1 marks an unset sequence number, so a real sequence number of 0 still prints.
     */
    public long sequenceNumber = -1;
    public int hr = 0;
    public int activity = -1;
    public int event    = -1;
    public BioSignalData data = null;

    public NotiBioSignalStreamPacket() {
    }

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[NotiBioSignalStreamPacket]\n";

        if (sequenceNumber >= 0) {
            str += "       =>            Sequence Number["+sequenceNumber+"]\n";
        }

        // Unlike the other fields, zero counts as unset here, so an HR of 0 is not logged.
        if (hr > 0) {
            str += "       =>            HR["+hr+"]\n";
        }

        if (activity >= 0) {
            str += "       =>            Activity["+activity+"]\n";
        }

        if (event >= 0) {
            str += "       =>            Event["+event+"]\n";
        }

        str += "===============================================";

        return str;
    }
}
