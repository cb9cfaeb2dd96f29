/*
 * Carries one user's setting record as ten JSON-mapped fields, each with @Expose and a key equal
 * to its field name, read and written only through plain getters and setters, with no file access,
 * reset method or toString of its own.
 */
package com.zenrenor.api.mt100d.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class TUserSetting {
    @Expose
    @SerializedName(value = "userSettingId")
    private long userSettingId = 0;
    @Expose
    @SerializedName(value = "userCode")
    private String userCode = null;
    @Expose
    @SerializedName(value = "additionalUserCode")
    private String additionalUserCode = null;
    @Expose
    @SerializedName(value = "mode")
    private String mode = null;
    /**
     * unit, period and alarm are bare ints that default to 0, and their setters accept any value
     * without a range check.
     */
    @Expose
    @SerializedName(value = "unit")
    private int unit = 0;
    @Expose
    @SerializedName(value = "period")
    private int period = 0;
    @Expose
    @SerializedName(value = "alarm")
    private int alarm = 0;
    /**
     * BigDecimal keeps a JSON number such as 37.5 exactly as written, with no float rounding;
     * lowTemp and highTemp start as null, not zero, so any comparison must check for null first.
     */
    @Expose
    @SerializedName(value = "lowTemp")
    private BigDecimal lowTemp = null;
    @Expose
    @SerializedName(value = "highTemp")
    private BigDecimal highTemp = null;
    /**
     * dateTime is a plain String, so no date format is parsed or enforced here.
     */
    @Expose
    @SerializedName(value = "dateTime")
    private String dateTime = null;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public int getAlarm() {
        return alarm;
    }

    public String getDateTime() {
        return dateTime;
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

    public int getPeriod() {
        return period;
    }

    public int getUnit() {
        return unit;
    }

    public String getUserCode() {
        return userCode;
    }

    public long getUserSettingId() {
        return userSettingId;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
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

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserSettingId(long userSettingId) {
        this.userSettingId = userSettingId;
    }
}
