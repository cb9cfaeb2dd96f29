/*
 * Plain data holder for one device's factory record: identifier, firmware and hardware versions,
 * lot and serial numbers, MAC, name and a timestamp. Gson fills and writes it through the
 * @SerializedName keys, which are the same as the field names. No field carries @Expose, so a Gson
 * built to require @Expose would skip every field here. Fields are set one by one through setters
 * or Gson reflection, and nothing checks them or links one to another. toString gives a multi-line
 * text dump of all ten fields.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.SerializedName;

public class FactoryDevice {

    private static final String TAG = "FactoryDevice";
    /**
     * Kept as the raw string from JSON, and nothing in this class parses it, so its format is
     * whatever the producer sent.
     */
    @SerializedName("dateTime")
    private String dateTime;
    /**
     * A primitive long, so it reads 0 when the JSON omits the key, while the String fields read
     * null in that case.
     */
    @SerializedName("factoryDeviceId")
    private long factoryDeviceId;
    @SerializedName("firmwareVersion")
    private String firmwareVersion;
    @SerializedName("hwRevision")
    private String hwRevision;
    @SerializedName("hwVersion")
    private String hwVersion;
    @SerializedName("lotNumber")
    private String lotNumber;
    @SerializedName("mac")
    private String mac;
    @SerializedName("name")
    private String name;
    @SerializedName("serialNumber")
    private String serialNumber;
    /**
     * Stored separately from serialNumber, and no setter derives one from the other, so the two
     * can disagree unless both are set together.
     */
    @SerializedName("serialNumberTail")
    private String serialNumberTail;

    public String getDateTime(){ return this.dateTime; }

    public long getFactoryDeviceId(){ return this.factoryDeviceId; }

    public String getFirmwareVersion(){ return this.firmwareVersion; }

    public String getHwRevision() { return this.hwRevision; }

    public String getHwVersion() { return this.hwVersion; }

    public String getLotNumber() { return this.lotNumber; }

    public String getMac() { return this.mac; }

    public String getName() { return this.name; }

    public String getSerialNumber() { return this.serialNumber; }

    public String getSerialNumberTail() { return this.serialNumberTail; }


    public void setDateTime(String $dateTime) { this.dateTime = $dateTime; }

    public void setFactoryDeviceId(long $factoryDeviceId) { this.factoryDeviceId = $factoryDeviceId; }

    public void setFirmwareVersion(String $firmwareVersion) { this.firmwareVersion = $firmwareVersion; }

    public void setHwRevision(String $hwRevision) { this.hwRevision = $hwRevision; }

    public void setHwVersion(String $hwVersion) { this.hwVersion = $hwVersion; }

    public void setLotNumber(String $lotNumber) { this.lotNumber = $lotNumber; }

    public void setMac(String $mac) { this.mac = $mac; }

    public void setName(String $name) { this.name = $name; }

    public void setSerialNumber(String $serialNumber) { this.serialNumber = $serialNumber; }

    public void setSerialNumberTail(String $serialNumberTail) { this.serialNumberTail = $serialNumberTail; }


    /**
     * Writes one "[key:value]" entry per line, with each line ending in a newline. This includes
     * the last entry, so the output ends in a trailing newline. The order here differs from the
     * order of the declarations, and any null field prints as "null".
     */
    @Override
    public String toString()
    {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[factoryDeviceId:").append(this.factoryDeviceId).append("]\n");
        stringBuilder.append("[lotNumber:").append(this.lotNumber).append("]\n");
        stringBuilder.append("[hwVersion:").append(this.hwVersion).append("]\n");
        stringBuilder.append("[hwRevision:").append(this.hwRevision).append("]\n");
        stringBuilder.append("[serialNumber:").append(this.serialNumber).append("]\n");
        stringBuilder.append("[serialNumberTail:").append(this.serialNumberTail).append("]\n");
        stringBuilder.append("[name:").append(this.name).append("]\n");
        stringBuilder.append("[mac:").append(this.mac).append("]\n");
        stringBuilder.append("[firmwareVersion:").append(this.firmwareVersion).append("]\n");
        stringBuilder.append("[dateTime:").append(this.dateTime).append("]\n");

        return stringBuilder.toString();
    }

}
