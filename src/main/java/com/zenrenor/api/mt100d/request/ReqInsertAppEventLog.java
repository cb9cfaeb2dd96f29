/*
 * Holds the three string values for an app event log entry, each sent under the JSON key in its
 * SerializedName annotation. Fields start as null and the getters return them unchanged, so an
 * unset field reads back as null.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqInsertAppEventLog extends ReqJson {
    @SerializedName("userCode") @Expose
    private String userCode = null;
    @SerializedName("additionalUserCode") @Expose
    private String additionalUserCode = null;
    @SerializedName("eventMessage") @Expose
    private String eventMessage = null;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    /**
     * The parameter is named description, but the value is stored as eventMessage and sent under
     * that key.
     */
    public void setEventMessage(String description) {
        this.eventMessage = description;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
