/*
 * Carries the parameters for a scroll-style merge-data query. Instead of a start and end time it
 * takes a single lastDateTime value and a count that defaults to 20. Filtering by user codes,
 * integer data types and order, and the write flag defaulting to false, match the windowed query
 * type. Gson maps each field to the JSON key of the same name.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

import java.util.List;

/**
 * T_SELECT_TEMP_MERGE_DATA_SCROLL Params 구현
 */

@SuppressWarnings("all")
public class ReqTSelectTempMergeDataScroll extends ReqJson {
    /**
     * Primary user code under the JSON key userCode; it is null until set.
     */
    @Expose
    @SerializedName("userCode")
    private String userCode = null;
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode = null;

    // null
    @Expose
    @SerializedName("dataTypeList")
    private List<Integer> dataTypeList = null;

    // null
    @Expose
    @SerializedName("lastDateTime")
    private String lastDateTime = null;

    // 기본값: 20
    @Expose
    @SerializedName("count")
    private int count = 20;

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

    public List<Integer> getDataTypeList() {
        return dataTypeList;
    }

    public void setDataTypeList(List<Integer> dataTypeList) {
        this.dataTypeList = dataTypeList;
    }

    /**
     * Returns the stored value as is, so an unset lastDateTime comes back as null, not the "" that
     * getUserCode and getOrder give.
     */
    public String getLastDateTime() {
        return lastDateTime;
    }

    public void setLastDateTime(String lastDateTime) {
        this.lastDateTime = lastDateTime;
    }

    public int getCount() {
        return count;
    }

    /**
     * No bounds are applied: 0 or a negative value is stored exactly as given.
     */
    public void setCount(int count) {
        this.count = count;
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
        // Prints the raw fields, so unset strings show as 'null' in quotes and count shows as a
        // bare number, for example count=20 on a fresh instance.
        return "ReqSelectTempMergeDataScroll{" +
            "userCode='" + userCode + '\'' +
            ", additionalUserCode='" + additionalUserCode + '\'' +
            ", dataTypeList=" + dataTypeList +
            ", lastDateTime='" + lastDateTime + '\'' +
            ", count=" + count +
            ", order='" + order + '\'' +
            ", write=" + write +
            '}';
    }

}
