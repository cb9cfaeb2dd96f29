/*
 * Gson-mapped descriptor of one IMU data file tied to a measurement: its key, name, checksum,
 * size, sequence number, parse type, device kind and the time span and upload time. Every field
 * carries @Expose and @SerializedName with its own name, so both plain Gson and an
 * @Expose-filtered Gson map all twelve fields. Instances are plain state set through setters or by
 * Gson, and nothing checks them. toString is the only method with logic: it prints a subset of the
 * fields and renders parseType through EntityConfig instead of printing the raw number.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.EntityConfig;

public class IMUData {
    @SerializedName("imuId")
    @Expose
    private long imuId = 0;

    @SerializedName("measurementCode")
    @Expose
    private String measurementCode = null;

    @SerializedName("fileKey")
    @Expose
    private String fileKey = null;

    @SerializedName("fileName")
    @Expose
    private String fileName = null;

    @SerializedName("checksum")
    @Expose
    private String checksum = null;

    @SerializedName("fileSize")
    @Expose
    private long fileSize = 0;

    @SerializedName("sequenceNumber")
    @Expose
    private long sequenceNumber = 0;

    /**
     * An integer code that this class never checks. Its text form comes only from
     * EntityConfig.getIMUDataParseType when the object is printed.
     */
    @SerializedName("parseType")
    @Expose
    private int parseType = 0;

    /**
     * Start and end times are stored as raw strings. No ordering between them is enforced here, so
     * an end before the start is kept as given.
     */
    @SerializedName("startDateTime")
    @Expose
    private String startDateTime = null;

    @SerializedName("endDateTime")
    @Expose
    private String endDateTime = null;

    /**
     * An integer code with no mapping in this class, and toString leaves it out.
     */
    @SerializedName("deviceKind")
    @Expose
    private int deviceKind = 0;

    /**
     * Serialized with the rest but not shown by toString.
     */
    @SerializedName("uploadDateTime")
    @Expose
    private String uploadDateTime = null;

    public String getChecksum() {
        return checksum;
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getImuId() {
        return imuId;
    }

    public String getMeasurementCode() {
        return measurementCode;
    }

    public int getParseType() {
        return parseType;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getUploadDateTime() {
        return uploadDateTime;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setImuId(long imuId) {
        this.imuId = imuId;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setParseType(int parseType) {
        this.parseType = parseType;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    /**
     * Prints nine fields on one line, separated by spaces. imuId, deviceKind and uploadDateTime
     * are left out, so two records that differ only in those print the same.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[measurementCode:").append(this.measurementCode).append("]");
        stringBuilder.append(" [fileName:").append(this.fileName).append("]");
        stringBuilder.append(" [fileKey:").append(this.fileKey).append("]");
        stringBuilder.append(" [checksum:").append(this.checksum).append("]");
        stringBuilder.append(" [fileSize:").append(this.fileSize).append("]");
        stringBuilder.append(" [sequenceNumber:").append(String.valueOf(this.sequenceNumber)).append("]");
        // parseType is passed through EntityConfig.getIMUDataParseType, so the log shows that
        // method's result rather than the stored int.
        stringBuilder.append(" [parseType:").append(EntityConfig.getIMUDataParseType(this.parseType)).append("]");
        stringBuilder.append(" [startDateTime:").append(this.startDateTime).append("]");
        stringBuilder.append(" [endDateTime:").append(this.endDateTime).append("]");
        return stringBuilder.toString();
    }
}
