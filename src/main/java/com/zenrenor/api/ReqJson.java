/*
 * Common request envelope whose fields Gson serializes under the names in @SerializedName. Each
 * constructor stamps the client kind, the current formatted time, the time-zone offset and the
 * default time-zone ID when the object is created. A reused instance therefore keeps its creation
 * time rather than the send time. extra stays null unless setExtra is called.
 */
package com.zenrenor.api;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import java.util.TimeZone;

/**
 * Client Request JSON
 *
 */
public class ReqJson {
    /**
     * 요청 일시
     */
    @Expose
    @SerializedName("requestDateTime")
    private String requestDateTime = null;
    /**
     * 클라이언트 유형
     *<p>
     *【ANDROID (2)】
     */
    @Expose
    @SerializedName("deviceKind")
    private int deviceKind = TempConfig.DEVICE_KIND_ANDROID;
    /**
     * GMT Code
     */
    @Expose
    @SerializedName("gmtCode")
    private String gmtCode = null;
    /**
     * Timezone 정보
     */
    @Expose
    @SerializedName("timezone")
    private String timezone = null;
    /**
     * 확장 필드
     */
    @Expose
    @SerializedName("extra")
    private String extra = null;

    /**
     * constructor
     */
    public ReqJson() {
        // The time fields are captured here, once, so build a fresh ReqJson for each request to
        // keep requestDateTime current.
        setDeviceKind(TempConfig.DEVICE_KIND_ANDROID);
        setRequestDateTime(CommonUtils.currentDateTimeFormatted());
        setGmtCode(CommonUtils.timeZoneOffsetOrNull());
        TimeZone timeZone = TimeZone.getDefault();
        // getID gives a region identifier such as "Asia/Seoul", and the null check leaves timezone
        // null rather than throwing.
        setTimezone((null == timeZone) ? null : timeZone.getID());
    }

    /**
     * The fields are filled exactly as in the no-argument constructor, from the device clock and
     * default time zone.
     */
    public ReqJson(Context context) {
        setDeviceKind(TempConfig.DEVICE_KIND_ANDROID);
        setRequestDateTime(CommonUtils.currentDateTimeFormatted());
        setGmtCode(CommonUtils.timeZoneOffsetOrNull());
        TimeZone timeZone = TimeZone.getDefault();
        setTimezone((null == timeZone) ? null : timeZone.getID());
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public String getExtra() {
        return extra;
    }

    public String getGmtCode() {
        return gmtCode;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGmtCode(String gmtCode) {
        this.gmtCode = gmtCode;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Prints only the three time-related fields. StringBuilder writes a null field as "null", so
     * an unset offset appears as " [gmtCode:null]".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[requestDateTime:").append(requestDateTime).append("]");
        sb.append(" [gmtCode:").append(gmtCode).append("]");
        sb.append(" [timezone:").append(timezone).append("]");
        return sb.toString();
    }
}
