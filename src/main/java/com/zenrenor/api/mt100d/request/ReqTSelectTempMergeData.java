/*
 * Carries the parameters for a merge-data query over a time window, filtered by two user codes, a
 * list of integer data types and an order value, with a write flag that starts as false. Gson maps
 * each field to the JSON key of the same name. Callers fill the fields through the setters. The
 * String getters hand back "" in place of null, while the list and flag getters return the stored
 * value as is.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

import java.util.List;

/**
 * T_SELECT_TEMP_MERGE_DATA Params 구현
 */

@SuppressWarnings("all")
public class ReqTSelectTempMergeData extends ReqJson {
    // null
    @Expose
    @SerializedName("userCode")
    private String userCode = null;
    /**
     * Second user code, sent under the key additionalUserCode alongside userCode; like the other
     * optional strings it starts as null.
     */
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode = null;

    // null
    @Expose
    @SerializedName("dataTypeList")
    private List<Integer> dataTypeList = null;

    // null
    @Expose
    @SerializedName("startDateTime")
    private String startDateTime = null;

    // null
    @Expose
    @SerializedName("endDateTime")
    private String endDateTime = null;

    // null
    @Expose
    @SerializedName("order")
    private String order = null;

    // 기본값: false
    @Expose
    @SerializedName("write")
    private Boolean write = false;

    /**
     * primary get/set
     * */
    public String getUserCode() {
        // Substitutes an empty string for null, so a caller reading an unset code gets "" and
        // needs no null check; every String getter in this class follows the same rule.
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

    /**
     * Unlike the string getters, this does no substitution: an unset list comes back as null. The
     * setter stores the reference it is given and this returns that same reference, so later
     * changes to the list show through.
     */
    public List<Integer> getDataTypeList() {
        return dataTypeList;
    }

    public void setDataTypeList(List<Integer> dataTypeList) {
        this.dataTypeList = dataTypeList;
    }

    public String getStartDateTime() {
        if (startDateTime == null) {
            return "";
        } else {
            return startDateTime;
        }
    }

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
     * Returns the Boolean as stored. It starts as false, but after setWrite(null) this returns
     * null, and unboxing that into a boolean would throw NullPointerException.
     */
    public Boolean getWrite() {
        return write;
    }

    public void setWrite(Boolean write) {
        this.write = write;
    }
    /**
     * toString
     * **/

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so an unset userCode shows as
        // userCode='null' here even though getUserCode() returns "". The list prints through its
        // own toString, for example dataTypeList=[1, 2].
        return "ReqSelectTempMergeData{" +
            "userCode='" + userCode + '\'' +
            ", additionalUserCode='" + additionalUserCode + '\'' +
            ", dataTypeList=" + dataTypeList +
            ", startDateTime='" + startDateTime + '\'' +
            ", endDateTime='" + endDateTime + '\'' +
            ", order='" + order + '\'' +
            ", write=" + write +
            '}';
    }
}
