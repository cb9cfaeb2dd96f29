/*
 * Holds the percentage reported by a format-progress notification and formats it as a framed log
 * line; reserved is stored but not printed.
 */
package packet;

public final class NotiFormatProgressPacket {

    public static final int typeId = 0;

    public int reserved = 0;
    public int percent = 0;

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[NotiFormatProgressPacket]\n";

        str += "       =>            Percent["+percent+"]\n";

        str += "===============================================";

        return str;
    }
}
