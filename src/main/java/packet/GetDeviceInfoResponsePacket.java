/*
 * Holds device information values and builds a framed log text from them. toString always prints
 * capacity and free space, but prints version, software version and MAC address only when they are
 * non-null, so a partly filled packet prints without "null" entries.
 */
package packet;

public final class GetDeviceInfoResponsePacket {

    public static final int typeId = 0;
    public int reserved = 0;
    /**
     * String fields start as null, which toString treats as absent and skips rather than printing.
     */
    public String version = null;
    public long   capacity  = 0;
    public long   freeSpace = 0;
    public String swVersion = null;
    public String macAddress = null;

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[GetDeviceInfoResponsePacket]\n";

        if (version != null) {
            str += "       =>            Version["+version+"]\n";
        }

        str += "       =>            Capacity["+capacity+"]\n";
        str += "       =>            FreeSpace["+freeSpace+"]\n";

        if (swVersion != null) {
            str += "       =>            SW Version["+swVersion+"]\n";
        }

        if (macAddress != null) {
            str += "       =>            MAC Addrss["+macAddress+"]\n";
        }

        str += "===============================================";

        return str;
    }
}
