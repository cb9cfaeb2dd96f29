/*
 * Holds the parameters for changing one stored merge-data record: the user codes, a numeric
 * temperatureId, the record's current dateTime, a replacement newDateTime and a message, each
 * mapped by Gson to the JSON key of the same name. Every getter returns its field as stored, with
 * no null-to-empty substitution.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * T_UPDATE_TEMP_MERGE_DATA Params 구현
 */
@SuppressWarnings("all")
public class ReqTUpdateTempMergeData extends ReqJson {
    // null
    @Expose
    @SerializedName("userCode")
    private String userCode = null;

    /**
     * Has no initializer, so like the explicitly nulled fields it starts as null.
     */
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode;

    /**
     * A long field defaults to 0 when never set, so if setTemperatureId is not called, 0 is the
     * value Gson writes.
     */
    @Expose
    @SerializedName("temperatureId")
    private long temperatureId;

    // null
    @Expose
    @SerializedName("dateTime")
    private String dateTime = null;

    // null, 변경할 dateTime
    @Expose
    @SerializedName("newDateTime")
    private String newDateTime = null;

    // null, 코멘트
    @Expose
    @SerializedName("message")
    private String message = null;

    /**
     * primary get/set
     * */
    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public long getTemperatureId() {
        return temperatureId;
    }

    public void setTemperatureId(long temperatureId) {
        this.temperatureId = temperatureId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * An unset newDateTime stays null, and nothing compares it with dateTime.
     */
    public String getNewDateTime() {
        return newDateTime;
    }

    public void setNewDateTime(String newDateTime) {
        this.newDateTime = newDateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * toString
     * **/

    @Override
    public String toString() {
        // Reads the fields directly, so unset strings show as 'null' in quotes and temperatureId
        // as a bare number, for example temperatureId=0 on a fresh instance.
        return "ReqUpdateTempMergeData{" +
            "userCode='" + userCode + '\'' +
            ", additionalUserCode='" + additionalUserCode + '\'' +
            ", temperatureId=" + temperatureId +
            ", dateTime='" + dateTime + '\'' +
            ", newDateTime='" + newDateTime + '\'' +
            ", message='" + message + '\'' +
            '}';
    }
}
