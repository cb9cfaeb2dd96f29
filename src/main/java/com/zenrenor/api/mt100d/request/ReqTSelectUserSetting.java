/*
 * Holds the parameters for reading user settings: the requesting user's code and an optional
 * additional user code, each sent by Gson under its own JSON key.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * [T_SELECT_USER_SETTING]Params
 */
@SuppressWarnings("all")
public class ReqTSelectUserSetting extends ReqJson {
    // null
    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;

    // null, 추가 계정 코드
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode = null;

    /**
     * primary get/set
     * */
    public String getRequestUserCode() {
        // Both branches return the field itself, so null stays null here, unlike
        // getAdditionalUserCode, which maps null to "".
        if (requestUserCode == null) {
            return null;
        } else {
            return requestUserCode;
        }
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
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
     * toString
     * **/
    @Override
    public String toString() {
        // The first line is labelled userCode although it prints requestUserCode. An unset
        // requester prints as [userCode:null], while an unset additional code prints as
        // [additionalUserCode:].
        return "[userCode:" + this.getRequestUserCode() + "]" + "\n" +
            "[additionalUserCode:" + this.getAdditionalUserCode() + "]"
            ;
    }
}
