/*
 * Holds the parameters for a temperature query: two user codes, a start and end time meant to be
 * given as a pair, and an order value, each mapped by Gson to the JSON key of the same name. Every
 * getter turns a null field into "". toString reads through those getters, so the log text never
 * shows null for an unset field.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * [T_SELECT_TEMPERATURE]Params
 */
@SuppressWarnings("all")
public class ReqTSelectTemperature extends ReqJson {
    // null
    @Expose
    @SerializedName("userCode")
    private String userCode = null;

    // null
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode = null;

    // null, endDateTime 과 함께 사용됩니다.
    @Expose
    @SerializedName("startDateTime")
    private String startDateTime = null;

    // null, startDateTime와 함께 사용됩니다.
    @Expose
    @SerializedName("endDateTime")
    private String endDateTime = null;

    // null
    @Expose
    @SerializedName("order")
    private String order = null;

    /**
     * Explicit no-argument constructor; it only runs ReqJson's constructor and leaves every field
     * at null.
     */
    public ReqTSelectTemperature() {
        super();
    }



    /**
     * primary get/set
     * */
    public String getUserCode() {
        // Returns "" for an unset code; the four other getters below follow the same rule.
        if (userCode == null) {
            return "";
        } else {
            return userCode;
        }
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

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

    public String getStartDateTime() {
        if (startDateTime == null) {
            return "";
        } else {
            return startDateTime;
        }
    }

    /**
     * The setter does not check that endDateTime is set too or that the two times are in order, so
     * pairing them is left to the caller.
     */
    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        if (endDateTime == null) {
            return "";
        } else {
            return endDateTime;
        }
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getOrder() {
        if (order == null) {
            return "";
        } else {
            return order;
        }
    }

    public void setOrder(String order) {
        this.order = order;
    }



    /**
     * toString
     * **/
    @Override
    public String toString() {
        // Builds one bracketed line per field, joined by newline characters with no trailing
        // newline. An unset order prints as [order:] because getOrder() has already turned null
        // into "".
        return "[userCode:" + this.getUserCode() + "]" + "\n" +
            "[additionalUserCode:" + this.getAdditionalUserCode() + "]" + "\n" +
            "[startDateTime:" + this.getStartDateTime() + "]" + "\n" +
            "[endDateTime:" + this.getEndDateTime() + "]" + "\n" +
            "[order:" + this.getOrder() + "]"
            ;
    }
}
