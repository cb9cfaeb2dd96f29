/*
 * Describes one application log entry: the requesting user code, a measurement code, an integer
 * log type, platform, message, app version name and a timestamp string, each under a JSON key of
 * the same name. Values come in only through setters; nothing in the class fills them itself.
 * getDateTimeForMilli neither reads nor writes the dateTime field, so a caller who wants the
 * current time in the entry must pass its result to setDateTime.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import app.util.CommonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * Application 로그 요청 클래스
 */

public class ReqInsertApplicationLog extends ReqJson {
    private static final String TAG = "ReqInsertApplicationLog";

    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;
    
    @Expose
    @SerializedName("measurementCode")
    private String measurementCode = null;
    
    /**
     * A Gson serialisation would include this field as 0 even when it was never set, whereas unset
     * strings, being null, are dropped under Gson's default settings.
     */
    @Expose
    @SerializedName("logType")
    private int logType = 0;
    
    @Expose
    @SerializedName("platformType")
    private String platformType = null;
    
    @Expose
    @SerializedName("message")
    private String message = null;
    
    @Expose
    @SerializedName("versionName")
    private String versionName = null;
    
    @Expose
    @SerializedName("dateTime")
    private String dateTime = null;

    public ReqInsertApplicationLog() {
    }

    public ReqInsertApplicationLog(Context context) {
        super(context);
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Calls CommonUtils.currentDateTimeMillis() on every call, so two calls can return different
     * values; the stored dateTime stays as it was.
     */
    public String getDateTimeForMilli() {
        return CommonUtils.currentDateTimeMillis();
    }

    public int getLogType() {
        return logType;
    }

    public String getMeasurementCode() {
        return measurementCode;
    }

    public String getMessage() {
        return message;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getRequestUserCode() {
        return requestUserCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Concatenation wraps each string in single quotes, so an unset field prints as 'null',
        // while logType prints as a bare number.
        return "ReqInsertApplicationLog{" +
                "requestUserCode='" + requestUserCode + '\'' +
                ", measurementCode='" + measurementCode + '\'' +
                ", logType=" + logType +
                ", platformType='" + platformType + '\'' +
                ", message='" + message + '\'' +
                ", versionName='" + versionName + '\'' +
                ", dateTime='" + dateTime + '\'' +
                '}';
    }
}
