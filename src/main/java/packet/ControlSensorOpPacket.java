/*
 * Holds the fields of a sensor-control result and renders them as a framed, multi-line log text;
 * toString prints streaming, recording, working and error code in that order and leaves the
 * reserved field out.
 */
package packet;

public final class ControlSensorOpPacket {

    /**
     * A compile-time constant shared by every instance rather than a per-packet value.
     */
    public static final int typeId = 0;
    public int reserved  = 0;
    public int working   = 0;
    public int streaming = 0;
    public int recording = 0;
    public int errorCode = 0;

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[ControlSensorOPPacket]\n";

        str += "       =>            Streaming["+streaming+"]\n";
        str += "       =>            Recording["+recording+"]\n";
        str += "       =>            Working["+working+"]\n";
        str += "       =>            ErrorCode["+errorCode+"]\n";

        str += "===============================================";

        return str;
    }
}
