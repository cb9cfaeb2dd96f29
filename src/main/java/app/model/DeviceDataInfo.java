package app.model;

/**
 * Mirror of the measurement's data file: its code, header and sample description.
 */
public final class DeviceDataInfo {
    public String measurementCode = null;
    public HeaderInfo headerInfo = null;
    public SampleInfo sampleInfo = null;
    public Object extra = null;
    public boolean flag = false;

    @Override
    public String toString() {
        return "[measurementCode:" + measurementCode + "] [header:" + headerInfo + "] [sample:" + sampleInfo
                + "] [flag:" + flag + "]";
    }
}
