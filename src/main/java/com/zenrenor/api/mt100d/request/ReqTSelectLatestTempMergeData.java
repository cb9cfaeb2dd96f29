/*
 * Carries the requester, user, additional user and organization codes plus an integer dataType for
 * selecting the latest TempMergeData. Gson writes each field under its SerializedName key, and
 * toString logs all five values.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTSelectLatestTempMergeData extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;
    @SerializedName("userCode") @Expose
    private String userCode = null;
    @SerializedName("additionalUserCode") @Expose
    private String additionalUserCode = null;
    @SerializedName("organizationCode") @Expose
    private String organizationCode = null;
    /**
     * A primitive int that stays 0 until setDataType is called, so it never goes out as null.
     */
    @SerializedName("dataType") @Expose
    private int dataType = 0;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public int getDataType() {
        return dataType;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    /**
     * Both branches of the conditional yield the field, so an unset requester code comes back as
     * null.
     */
    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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
     * Writes one line per value in the order userCode, requestUserCode, organizationCode,
     * additionalUserCode, dataType. Unset codes print as null, and dataType prints as a number,
     * for example [dataType:0] when it was never set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[userCode:").append(userCode).append("]").append("\n");
        sb.append("[requestUserCode:").append(getRequestUserCode()).append("]").append("\n");
        sb.append("[organizationCode:").append(organizationCode).append("]").append("\n");
        sb.append("[additionalUserCode:").append(additionalUserCode).append("]").append("\n");
        sb.append("[dataType:").append(dataType).append("]");
        return sb.toString();
    }
}
