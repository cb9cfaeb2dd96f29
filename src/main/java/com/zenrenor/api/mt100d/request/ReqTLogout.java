/*
 * Carries the requester code for a logout request.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTLogout extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;

    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    /**
     * Returns an empty string when no requester code is set instead of printing null; otherwise it
     * returns a single bracketed entry.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (null != getRequestUserCode()) {
            sb.append("[requestUserCode:").append(getRequestUserCode()).append("]");
        }
        return sb.toString();
    }
}
