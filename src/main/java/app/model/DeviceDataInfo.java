package app.model;

/**
 * What is known of the measurement file being written: its measurement code, header and sample
 * description.
 */
public final class DeviceDataInfo {
    public String measurementCode;
    public HeaderInfo headerInfo;
    public SampleInfo sampleInfo;
    public boolean flag;
    public Object extra;

    @Override
    public String toString() {
        return "[measurementCode:" + measurementCode + "] [flag:" + flag + "] " + headerInfo + " " + sampleInfo;
    }
}
