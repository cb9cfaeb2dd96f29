/*
 * Identifies a stored temperature record to delete by user code, additional user code, record id
 * and date-time string.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTDeleteTempMergeData extends ReqJson {

    /**
     * Only userCode carries Expose. When the Gson instance is built to exclude fields without
     * Expose, this field, temperatureId and dateTime are left out of the JSON.
     */
    @SerializedName("additionalUserCode")
    private String additionalUserCode;
    /**
     * A primitive long, so an unset id is 0 rather than null.
     */
    @SerializedName("temperatureId")
    private long temperatureId;

    @Expose
    @SerializedName("userCode")
    private String userCode = null;

    @SerializedName("dateTime")
    private String dateTime = null;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getTemperatureId() {
        return temperatureId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setTemperatureId(long temperatureId) {
        this.temperatureId = temperatureId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Names the class ReqDeleteTempMergeData in its output and quotes the string fields, so a null
     * one prints as 'null'.
     */
    @Override
    public String toString() {
        return "ReqDeleteTempMergeData{" +
                "userCode='" + userCode + '\'' +
                ", additionalUserCode='" + additionalUserCode + '\'' +
                ", temperatureId=" + temperatureId +
                ", dateTime='" + dateTime + '\'' + '}';
    }
}
