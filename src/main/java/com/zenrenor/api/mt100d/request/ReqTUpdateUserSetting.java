/*
 * Holds the parameters for updating user settings: an additional user code, a mode string, integer
 * unit, period and alarm values defaulting to 0, and low and high temperature limits as
 * BigDecimal, each mapped by Gson to the JSON key of the same name. The two string getters return
 * "" for null, while the numeric getters return values as stored. toString reads through the
 * getters.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

import java.math.BigDecimal;

/**
 * [T_UPDATE_USER_SETTING]Params
 */
@SuppressWarnings("all")
public class ReqTUpdateUserSetting extends ReqJson {
    // null
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode = null;

    // null, 사용자의 근거리 통신 인식 모드
    @Expose
    @SerializedName("mode")
    private String mode = null;

    // 기본값: 0, 사용자의 온도 단위
    @Expose
    @SerializedName("unit")
    private int unit = 0;

    // 기본값: 0, 사용자에 대해서 온도 측정 주기
    @Expose
    @SerializedName("period")
    private int period = 0;

    // 기본값: 0, 알람 설정
    @Expose
    @SerializedName("alarm")
    private int alarm = 0;

    // null, 사용자 저온 설정 값
    @Expose
    @SerializedName("lowTemp")
    private BigDecimal lowTemp = null;

    // null, 사용자 고온 설정 값
    @Expose
    @SerializedName("highTemp")
    private BigDecimal highTemp = null;

    /**
     * primary get/set
     * */
    public String getAdditionalUserCode() {
        if (additionalUserCode == null) {
            return "";
        } else {
            return additionalUserCode;
        }
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    /**
     * Turns an unset mode into "", the same rule getAdditionalUserCode applies.
     */
    public String getMode() {
        if (mode == null) {
            return "";
        } else {
            return mode;
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Unit, period and alarm are ints, so an unset value reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    /**
     * BigDecimal keeps the decimal value as given, so 37.5 stays 37.5 with no floating-point
     * rounding; an unset limit returns null.
     */
    public BigDecimal getLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(BigDecimal lowTemp) {
        this.lowTemp = lowTemp;
    }

    public BigDecimal getHighTemp() {
        return highTemp;
    }

    /**
     * Nothing ties highTemp to lowTemp: any pair, including a high limit below the low one, is
     * stored as given.
     */
    public void setHighTemp(BigDecimal highTemp) {
        this.highTemp = highTemp;
    }


    /**
     * toString
     * **/
    @Override
    public String toString() {
        // Uses the getters, so an unset mode prints as [mode:] but an unset lowTemp prints as
        // [lowTemp:null], since the BigDecimal getters do not substitute.
        return "[additionalUserCode:" + this.getAdditionalUserCode() + "]" + "\n" +
            "[mode:" + this.getMode() + "]" + "\n" +
            "[unit:" + this.getUnit() + "]" + "\n" +
            "[period:" + this.getPeriod() + "]" + "\n" +
            "[alarm:" + this.getAlarm() + "]" + "\n" +
            "[lowTemp:" + this.getLowTemp() + "]" + "\n" +
            "[highTemp:" + this.getHighTemp() + "]"
            ;
    }
}
