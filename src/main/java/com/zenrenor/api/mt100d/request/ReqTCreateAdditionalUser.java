/*
 * Carries the profile and measurement settings for creating an additional user: the identity
 * codes, name, gender, birthday, and the mode, unit, period, alarm and temperature bounds. A
 * caller fills it through the setters, and toString renders every value through the getters as a
 * multi-line log string. Integer settings default to 0 and the temperature bounds to null when not
 * set.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

import java.math.BigDecimal;

public class ReqTCreateAdditionalUser extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;
    @SerializedName("userCode") @Expose
    private String userCode = null;
    @SerializedName("name") @Expose
    private String name = null;
    /**
     * Stored as a plain int, so an unset gender is sent as 0 rather than left out.
     */
    @SerializedName("gender") @Expose
    private int gender = 0;
    @SerializedName("birthday") @Expose
    private String birthday = null;
    @SerializedName("mode") @Expose
    private String mode = null;
    @SerializedName("unit") @Expose
    private int unit = 0;
    @SerializedName("period") @Expose
    private int period = 0;
    @SerializedName("alarm") @Expose
    private int alarm = 0;
    /**
     * BigDecimal keeps the bound exactly as given; it is null when no bound is set.
     */
    @SerializedName("lowTemp") @Expose
    private BigDecimal lowTemp = null;
    @SerializedName("highTemp") @Expose
    private BigDecimal highTemp = null;

    public int getAlarm() {
        return alarm;
    }

    /**
     * Maps an unset birthday to an empty string. getName and getUserCode do the same, while
     * getMode and getRequestUserCode can return null.
     */
    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public int getGender() {
        return gender;
    }

    public BigDecimal getHighTemp() {
        return highTemp;
    }

    public BigDecimal getLowTemp() {
        return lowTemp;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * The conditional yields the field either way, so this returns null when the requester code
     * was never set.
     */
    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public int getUnit() {
        return unit;
    }

    public String getUserCode() {
        return userCode == null ? "" : userCode;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHighTemp(BigDecimal highTemp) {
        this.highTemp = highTemp;
    }

    public void setLowTemp(BigDecimal lowTemp) {
        this.lowTemp = lowTemp;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Builds one bracketed line per field, with userCode first and requestUserCode second, and no
     * trailing newline. Because it reads through the getters, an unset name, birthday or userCode
     * shows as empty, while an unset mode, requestUserCode or temperature bound shows as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[userCode:").append(getUserCode()).append("]").append("\n");
        sb.append("[requestUserCode:").append(getRequestUserCode()).append("]").append("\n");
        sb.append("[name:").append(getName()).append("]").append("\n");
        sb.append("[gender:").append(getGender()).append("]").append("\n");
        sb.append("[birthday:").append(getBirthday()).append("]").append("\n");
        sb.append("[mode:").append(getMode()).append("]").append("\n");
        sb.append("[unit:").append(getUnit()).append("]").append("\n");
        sb.append("[period:").append(getPeriod()).append("]").append("\n");
        sb.append("[alarm:").append(getAlarm()).append("]").append("\n");
        sb.append("[lowTemp:").append(getLowTemp()).append("]").append("\n");
        sb.append("[highTemp:").append(getHighTemp()).append("]");
        return sb.toString();
    }
}
