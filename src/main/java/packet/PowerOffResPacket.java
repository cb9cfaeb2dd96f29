/*
 * Carries the error code returned for a power-off request and formats it between separator lines
 * for logging; reserved is kept but not shown.
 */
package packet;

public final class PowerOffResPacket {

    public static final int typeId = 0;
    public int reserved = 0;
    public int errorCode = 0;

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[PowerOffResPacket]\n";

        str += "       =>            ErrorCode["+errorCode+"]\n";

        str += "===============================================";

        return str;
    }
}
