/*
 * Holds one record of fourteen JSON-mapped fields: the seven that Temperature also has
 * (macAddress, seconds, value, dateTime, dayOfWeek, systemTime, deviceKind) plus temperatureId,
 * organizationCode, userCode, additionalUserCode, tempCode, dataType and message. Every field
 * carries @Expose with a key equal to its name, so the JSON is the same whether or not a Gson
 * filters on @Expose. deInit returns an instance to the state a new one has, and toString dumps
 * all fields.
 */
package com.zenrenor.api.mt100d.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TempMergeData {
    @Expose
    @SerializedName(value = "temperatureId")
    private long temperatureId = 0;
    @Expose
    @SerializedName(value = "organizationCode")
    private String organizationCode = null;
    @Expose
    @SerializedName(value = "userCode")
    private String userCode = null;
    @Expose
    @SerializedName(value = "additionalUserCode")
    private String additionalUserCode = null;
    @Expose
    @SerializedName(value = "tempCode")
    private String tempCode = null;
    @Expose
    @SerializedName(value = "dataType")
    private int dataType = 0;
    @Expose
    @SerializedName(value = "macAddress")
    private String macAddress = null;
    /**
     * seconds and value are floats, so they hold about seven significant digits; a value like
     * 36.55 is stored as the nearest float, though toString still prints 36.55.
     */
    @Expose
    @SerializedName(value = "seconds")
    private float seconds = 0;
    @Expose
    @SerializedName(value = "value")
    private float value = 0;
    /**
     * message is a free String defaulting to null, and toString prints a null message as the text
     * null.
     */
    @Expose
    @SerializedName(value = "message")
    private String message = null;
    @Expose
    @SerializedName(value = "dateTime")
    private String dateTime = null;
    @Expose
    @SerializedName(value = "dayOfWeek")
    private String dayOfWeek = null;
    /**
     * systemTime is a long while seconds is a float; the two are separate fields and nothing here
     * converts between them.
     */
    @Expose
    @SerializedName(value = "systemTime")
    private long systemTime = 0;
    /**
     * deviceKind starts at 0 here, whereas Temperature starts it at 2, so code moving values
     * between the two should set it explicitly rather than rely on defaults.
     */
    @Expose
    @SerializedName(value = "deviceKind")
    private int deviceKind = 0;

    /**
     * Every field goes back to exactly its initializer value, so after deInit the object matches a
     * freshly constructed one field for field and can be reused for the next record.
     */
    public void deInit() {
        temperatureId = 0;

        organizationCode = null;

        userCode = null;

        additionalUserCode = null;

        tempCode = null;

        dataType = 0;

        macAddress = null;

        seconds = 0;

        value = 0;

        message = null;

        dateTime = null;

        dayOfWeek = null;

        systemTime = 0;

        deviceKind = 0;
    }

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMessage() {
        return message;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public float getSeconds() {
        return seconds;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public String getTempCode() {
        return tempCode;
    }

    public long getTemperatureId() {
        return temperatureId;
    }

    public String getUserCode() {
        return userCode;
    }

    public float getValue() {
        return value;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setSeconds(float seconds) {
        this.seconds = seconds;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public void setTemperatureId(long temperatureId) {
        this.temperatureId = temperatureId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Fourteen [name:value] lines in declaration order, the last without a trailing newline;
     * floats print via Float.toString, so a seconds of 0.0001f appears as [seconds:1.0E-4].
     */
    @Override
    public String toString() {
        StringBuilder loBuilder = new StringBuilder();
        loBuilder.append("[temperatureId:").append(temperatureId).append("]\n");
        loBuilder.append("[organizationCode:").append(organizationCode).append("]\n");
        loBuilder.append("[userCode:").append(userCode).append("]\n");
        loBuilder.append("[additionalUserCode:").append(additionalUserCode).append("]\n");
        loBuilder.append("[tempCode:").append(tempCode).append("]\n");
        loBuilder.append("[dataType:").append(dataType).append("]\n");
        loBuilder.append("[macAddress:").append(macAddress).append("]\n");
        loBuilder.append("[seconds:").append(seconds).append("]\n");
        loBuilder.append("[value:").append(value).append("]\n");
        loBuilder.append("[message:").append(message).append("]\n");
        loBuilder.append("[dateTime:").append(dateTime).append("]\n");
        loBuilder.append("[dayOfWeek:").append(dayOfWeek).append("]\n");
        loBuilder.append("[systemTime:").append(systemTime).append("]\n");
        loBuilder.append("[deviceKind:").append(deviceKind).append("]");
        return loBuilder.toString();
    }
}
