/*
 * Holds the single user code sent with a session renewal request, which Gson maps to the JSON key
 * requestUserCode.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * [T_SESSION_RENEW]Params
 */
@SuppressWarnings("all")
public class ReqTSessionRenew extends ReqJson {
    // null, 세션 갱신을 위한 계정 코드
    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;

    /**
     * primary get/set
     * */
    public String getRequestUserCode() {
        // Null is returned unchanged, since both branches yield the field.
        if (requestUserCode == null) {
            return null;
        } else {
            return requestUserCode;
        }
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }


    /**
     * toString
     * **/
    @Override
    public String toString() {
        // Produces one bracketed line, for example [requestUserCode:null] when nothing was set.
        return "[requestUserCode:" + this.getRequestUserCode() + "]"
            ;
    }
}
