/*
 * Holds one symptom record, with its time range, duration, device kind and nested lists of Symptom
 * and Activity entries, which Gson binds to the keys named in each SerializedName. The static
 * toJson turns an instance back into JSON, and toString gives a short one-line summary. Setters
 * store what they are given, and the list setters keep the caller's list reference, so later
 * changes to that list show up through the getters and in toJson output.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

public class SymptomRecord {
    @Expose
    @SerializedName("symptomRecordId")
    private long symptomRecordId = 0;

    @Expose
    @SerializedName("measurementCode")
    private String measurementCode = null;

    @Expose
    @SerializedName("symptomCode")
    private String symptomCode = null;

    @Expose
    @SerializedName("startDateTime")
    private String startDateTime = null;

    @Expose
    @SerializedName("endDateTime")
    private String endDateTime = null;

    /**
     * Starts as BigDecimal.ZERO rather than null, but a setter call with null or a JSON null can
     * still leave it null.
     */
    @Expose
    @SerializedName("seconds")
    private BigDecimal seconds = BigDecimal.ZERO;

    @Expose
    @SerializedName("deviceKind")
    private int deviceKind = 0;

    @Expose
    @SerializedName("uploadDateTime")
    private String uploadDateTime = null;

    /**
     * Null, not an empty list, when the JSON has no such key, so callers need a null check before
     * iterating; the same holds for activityList.
     */
    @Expose
    @SerializedName("symptomList")
    private List<Symptom> symptomList = null;

    @Expose
    @SerializedName("activityList")
    private List<Activity> activityList = null;

    /**
     * A plain new Gson() ignores the Expose marks, so every non-static, non-transient field is
     * written. Null fields, such as an unset list, are left out because nulls are not serialized
     * by default. Primitives, such as a symptomRecordId of 0, are always written. Passing null
     * returns the text null.
     */
    public static String toJson(SymptomRecord object)  {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        return json;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getMeasurementCode() {
        return measurementCode;
    }

    public BigDecimal getSeconds() {
        return seconds;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getSymptomCode() {
        return symptomCode;
    }

    public List<Symptom> getSymptomList() {
        return symptomList;
    }

    public long getSymptomRecordId() {
        return symptomRecordId;
    }

    public String getUploadDateTime() {
        return uploadDateTime;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setSeconds(BigDecimal seconds) {
        this.seconds = seconds;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setSymptomCode(String symptomCode) {
        this.symptomCode = symptomCode;
    }

    public void setSymptomList(List<Symptom> symptomList) {
        this.symptomList = symptomList;
    }

    public void setSymptomRecordId(long symptomRecordId) {
        this.symptomRecordId = symptomRecordId;
    }

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    @Override
    public String toString() {
        // Summarizes only the codes, seconds and the two times; the id, device kind, upload time
        // and both lists are left out.
        return "[measurementCode:" + measurementCode +
                "] [symptomCode:" + symptomCode +
                "] [seconds:" + CommonUtils.decimalToString(seconds) +
                "] [startDateTime:" + startDateTime +
                "] [endDateTime:" + endDateTime + "]";
    }

}
