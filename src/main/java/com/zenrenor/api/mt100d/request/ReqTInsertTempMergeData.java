/*
 * Sends a list of TempMergeData entries for a user together with one location record and the
 * requester, user, additional user and organization codes. The setters fill the fields, and Gson
 * writes each under its SerializedName key. toString renders each entry as its date-time with its
 * value in parentheses.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;
import com.zenrenor.api.mt100d.object.TLocationInfo;
import com.zenrenor.api.mt100d.object.TempMergeData;

import java.util.List;

public class ReqTInsertTempMergeData extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;
    @SerializedName("userCode") @Expose
    private String userCode = null;
    @SerializedName("additionalUserCode") @Expose
    private String additionalUserCode = null;
    @SerializedName("organizationCode") @Expose
    private String organizationCode = null;
    @SerializedName("tempMergeDataList") @Expose
    private List<TempMergeData> tempMergeDataList = null;
    /**
     * A single TLocationInfo, unlike the list sent by ReqTInsertLocationInfo. It is printed
     * through its own toString.
     */
    @SerializedName("locationInfo") @Expose
    private TLocationInfo locationInfo = null;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public TLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public List<TempMergeData> getTempMergeDataList() {
        return tempMergeDataList;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public void setLocationInfo(TLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setTempMergeDataList(List<TempMergeData> tempMergeDataList) {
        this.tempMergeDataList = tempMergeDataList;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public String toString() {
        // Joins the entries as dateTime(value) separated by a comma and a space. For two entries
        // with values 36.5 and 36.7 the text reads like d1(36.5), d2(36.7), and an empty list
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<tempMergeDataList.size(); i++) {
            sb.append(tempMergeDataList.get(i).getDateTime() + "(" + tempMergeDataList.get(i).getValue() + ")");
            // Skips the separator after the last entry so the joined text has no trailing comma.
            if (i != tempMergeDataList.size() - 1) {
                sb.append(", ");
            }
        }
        // The class name printed is ReqInsertTempMergeData, and requestUserCode is not included.
        return "ReqInsertTempMergeData{" +
                "userCode='" + userCode + '\'' +
                ", additionalUserCode='" + additionalUserCode + '\'' +
                ", organizationCode='" + organizationCode + '\'' +
                ", tempMergeDataList=" + sb.toString() +
                ", locationInfo=" + locationInfo +
                '}';
    }
}
