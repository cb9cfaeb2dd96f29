/*
 * Holds the battery value from a status notification and renders it as a framed log line; reserved
 * and the static typeId are not printed.
 */
package packet;

public final class NotiStatusPacket {

    public static final int typeId = 0;
    public int reserved = 0;
    public int battery = 0;

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[NotiStatusPacket]\n";

        str += "       =>            Battery["+battery+"]\n";

        str += "===============================================";

        return str;
    }
}
