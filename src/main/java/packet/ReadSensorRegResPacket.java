/*
 * Holds the result of a sensor-register read and formats it for logging. Sensor ID and error code
 * are always printed, while the register address, kept as a String, is printed only when non-null.
 */
package packet;

public final class ReadSensorRegResPacket {

    public static final int typeId = 0;
    public int reserved  = 0;
    public int sensorId  = 0;
    public String regAddr = null;
    public int errorCode = 0;


    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[ReadSensorRegResPacket]\n";

        str += "       =>            sensorID["+sensorId+"]\n";
        if (regAddr != null) {
            str += "       =>            regAddr["+regAddr+"]\n";
        }
        str += "       =>            errorCode["+errorCode+"]\n";

        str += "===============================================";

        return str;
    }
}
