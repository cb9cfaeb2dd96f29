/*
 * Stores recording-information values and turns them into a framed log text. Sensor ID, duration
 * and time are always printed, while measurement code and start time are printed only once they
 * are set; rawPayload and reserved are kept but never included in the output.
 */
package packet;

public final class GetRecordingInfoResPacket {

    public static final int typeId = 0;
    public int reserved        = 0;
    public byte[] rawPayload   = null;
    public int sensorId        = 0;
    public String measurementCode = null;
    public String startTime    = null;
    public int recDuration    = 0;
    public int  recTime        = 0;

    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[GetRecordingInfoResPacket]\n";

        str += "       =>            SensorID["+sensorId+"]\n";

        // A null string field has its whole line omitted, so the output length varies with which
        // fields were filled.
        if (measurementCode != null) {
            str += "       =>            MeasurementCode["+measurementCode+"]\n";
        }
        if (startTime != null) {
            str += "       =>            StartTime["+startTime+"]\n";
        }

        str += "       =>            RecDuration["+recDuration+"]\n";

        str += "       =>            RecTime["+recTime+"]\n";

        str += "===============================================";

        return str;
    }
}
