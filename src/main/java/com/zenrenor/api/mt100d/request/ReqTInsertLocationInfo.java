/*
 * Sends a batch of location records for a user, tagged with the requester, user, additional user
 * and organization codes. The list of TLocationInfo entries goes out under locationInfoList, while
 * toString logs only the four codes. All getters return fields as stored, so unset values read as
 * null.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;
import com.zenrenor.api.mt100d.object.TLocationInfo;

import java.util.List;

public class ReqTInsertLocationInfo extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;
    @SerializedName("userCode") @Expose
    private String userCode = null;
    @SerializedName("additionalUserCode") @Expose
    private String additionalUserCode = null;
    @SerializedName("organizationCode") @Expose
    private String organizationCode = null;
    /**
     * The list given to the setter is kept by reference and returned as is, so changes the caller
     * makes to it after setting still show in this request.
     */
    @SerializedName("locationInfoList") @Expose
    private List<TLocationInfo> locationInfoList = null;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public List<TLocationInfo> getLocationInfoList() {
        return locationInfoList;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public void setLocationInfoList(List<TLocationInfo> locationInfoList) {
        this.locationInfoList = locationInfoList;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Leaves the location list out, so the log output stays four lines however many entries are
     * sent; unset codes print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[userCode:").append(userCode).append("]").append("\n");
        sb.append("[requestUserCode:").append(requestUserCode).append("]").append("\n");
        sb.append("[organizationCode:").append(organizationCode).append("]").append("\n");
        sb.append("[additionalUserCode:").append(additionalUserCode).append("]");
        return sb.toString();
    }
}
