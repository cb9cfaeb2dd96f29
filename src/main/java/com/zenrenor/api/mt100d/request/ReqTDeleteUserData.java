/*
 * Carries the additional user code for a user-data delete request, under the key
 * additionalUserCode.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTDeleteUserData extends ReqJson {
    @SerializedName("additionalUserCode") @Expose
    private String additionalUserCode = null;

    public String getAdditionalUserCode() {
        return additionalUserCode;
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    /**
     * Shows the raw field, so an unset code prints as null.
     */
    @Override
    public String toString() {
        return "[additionalUserCode:" + additionalUserCode + "]";
    }
}
