/*
 * Carries the requester code and user code for selecting additional users.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTSelectAdditionalUser extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;
    @SerializedName("userCode") @Expose
    private String userCode = null;

    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Logs only userCode and leaves out the requester code; an unset userCode prints as null.
     */
    @Override
    public String toString() {
        return "[userCode:" + userCode +"]";
    }
}
