/*
 * Holds one reading as seven JSON-mapped fields, each with @Expose and a key equal to its name,
 * behind plain getters and setters. deInit clears the instance, and toString prints each field on
 * its own [name:value] line.
 */
package com.zenrenor.api.mt100d.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Temperature {
    @Expose
    @SerializedName(value = "macAddress")
    private String macAddress = null;
    @Expose
    @SerializedName(value = "seconds")
    private float seconds = 0;
    @Expose
    @SerializedName(value = "value")
    private float value = 0;
    @Expose
    @SerializedName(value = "dateTime")
    private String dateTime = null;
    @Expose
    @SerializedName(value = "dayOfWeek")
    private String dayOfWeek = null;
    @Expose
    @SerializedName(value = "systemTime")
    private long systemTime = 0;
    /**
     * Starts at 2, unlike the zero or null defaults of the other fields; Gson builds objects
     * through the no-argument constructor, so JSON without a deviceKind key also yields 2.
     */
    @Expose
    @SerializedName(value = "deviceKind")
    private int deviceKind = 2;

    /**
     * Resets deviceKind to 0, not to its initial 2, so a reset object differs from a new one in
     * that field; the other fields return to their initializer values.
     */
    public void deInit() {
        macAddress = null;

        seconds = 0;

        value = 0;

        dateTime = null;

        dayOfWeek = null;

        systemTime = 0;

        deviceKind = 0;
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

    public float getSeconds() {
        return seconds;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public float getValue() {
        return value;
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

    public void setSeconds(float seconds) {
        this.seconds = seconds;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * The last line has no trailing newline, so a fresh object ends with [deviceKind:2] and a
     * reset one with [deviceKind:0].
     */
    @Override
    public String toString() {
        StringBuilder loBuilder = new StringBuilder();
        loBuilder.append("[macAddress:").append(macAddress).append("]\n");
        loBuilder.append("[seconds:").append(seconds).append("]\n");
        loBuilder.append("[value:").append(value).append("]\n");
        loBuilder.append("[dateTime:").append(dateTime).append("]\n");
        loBuilder.append("[dayOfWeek:").append(dayOfWeek).append("]\n");
        loBuilder.append("[systemTime:").append(systemTime).append("]\n");
        loBuilder.append("[deviceKind:").append(deviceKind).append("]");
        return loBuilder.toString();
    }
}
