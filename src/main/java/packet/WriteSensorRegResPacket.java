/*
 * Holds the outcome of a sensor-register write and prints sensor ID, register address and error
 * code in a framed log text. Here the register address is an int, so it is always printed, even as
 * 0.
 */
package packet;

public final class WriteSensorRegResPacket {

    public static final int typeId = 0;
    public int reserved  = 0;
    public int sensorId  = 0;
    public int regAddr  = 0;
    public int errorCode = 0;


    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[WriteSensorRegResPacket]\n";

        str += "       =>            sensorID["+sensorId+"]\n";
        str += "       =>            regAddr["+regAddr+"]\n";
        str += "       =>            errorCode["+errorCode+"]\n";

        str += "===============================================";

        return str;
    }
}
